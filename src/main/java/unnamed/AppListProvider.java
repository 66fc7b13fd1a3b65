/*
 * Serves the more-apps title and app list to the UI. The list is built lazily from the resolver
 * and config and kept until clearCache empties it.
 */
package unnamed;

import com.dradario.moreapps.MoreAppsResolver;
import com.dradario.moreapps.model.entity.MoreAppsFeature;

import java.util.ArrayList;
import java.util.List;

public final class AppListProvider implements MoreAppsContract.AppListSource {
    private static final String[] APP_NAMES = new String[]{"drums", "guitar", "metronome", "piano",
            "toy_guitar", "tuner", "ukulele", "xylophone", "piano_tales"};
    public final MoreAppsResolver resolver;
    private final AppConfig config;
    private List<MoreAppsItem> cachedApps;

    public AppListProvider(MoreAppsResolver resolver, AppConfig appConfig) {
        super();
        this.resolver = resolver;
        this.config = appConfig;
        this.cachedApps = new ArrayList<>();
    }

    public static final String[] getAppNames() {
        return APP_NAMES;
    }

    @Override
    public final String getTitle() {
        MoreAppsFeature feature = this.resolver.getFeature();
        if (feature != null) {
            String screenTitle = feature.screenTitle;
            if (screenTitle != null) {
                return screenTitle;
            }
        }

        // Used when there is no feature or the feature carries no title.
        return "More Apps";
    }

    @Override
    public final List<MoreAppsItem> getApps() {
        // An empty list counts as not built, so an empty result from the builder triggers a
        // rebuild on every call. The cached list itself is returned, not a copy.
        if (this.cachedApps.isEmpty()) {
            this.cachedApps.addAll(
                    MoreAppsListBuilder.INSTANCE.buildItems(this.resolver, this.config));
        }

        return this.cachedApps;
    }

    @Override
    public final void clearCache() {
        this.cachedApps.clear();
    }

    @Override
    public final MoreAppsItem getApp(int index) {
        // Builds the list first if needed; an index outside it throws IndexOutOfBoundsException.
        return this.getApps().get(index);
    }
}
