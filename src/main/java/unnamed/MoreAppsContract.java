/*
 * Declares an app list source that gives a title, the apps, cache clearing and lookup by index,
 * and a presenter that the more-apps view drives.
 */
package unnamed;

import java.util.List;

/**
 * The more-apps screen and the list of apps it shows.
 */
public interface MoreAppsContract {
    interface AppListSource {
        String getTitle();

        List<MoreAppsItem> getApps();

        void clearCache();

        MoreAppsItem getApp(int index);
    }

    interface AppListPresenter {
        void onViewReady();

        void showTitle(String title);

        void showPosition(int position);

        void showApps(List<MoreAppsItem> apps);

        void close();

        void reloadContent();
    }
}
