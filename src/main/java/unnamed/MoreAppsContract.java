package unnamed;

import java.util.List;

/**
 * The more-apps screen and the list of apps it shows.
 */
public interface MoreAppsContract {
    interface AppListSource {
        String getTitle();

        List<AppModel2> getApps();

        void clearCache();

        AppModel2 getApp(int index);
    }

    interface AppListPresenter {
        void onViewReady();

        void showTitle(String title);

        void showPosition(int position);

        void showApps(List<AppModel2> apps);

        void close();

        void reloadContent();
    }
}
