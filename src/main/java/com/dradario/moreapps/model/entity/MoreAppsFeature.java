/*
 * Holds the more-apps configuration, read into PrefKey-annotated fields, with a nested
 * DetailsQueue that carries the app list and its display flags. When that nested config is absent,
 * getAppsInfos returns null and the other accessors return false or 0.
 */
package com.dradario.moreapps.model.entity;

import unnamed.OptionalField;
import unnamed.PrefKey;

public class MoreAppsFeature {

    public static final String NAME = "moreapps";

    @SuppressWarnings({"UnusedDeclaration"})
    @PrefKey("more_apps_version")
    public Integer moreAppsVersion;

    @SuppressWarnings({"UnusedDeclaration"})
    @PrefKey("more_apps_config")
    private DetailsQueue moreAppsConfig;

    public AppInfo[] getAppsInfos(){
        if (moreAppsConfig != null) {
            return moreAppsConfig.queue;
        } else {
            return null;
        }
    }

    /**
     * False when no nested config was loaded; otherwise the nested flag, whose field initializer
     * makes it true unless the config sets it.
     */
    public boolean hideInstalledApps() {
        return moreAppsConfig != null && moreAppsConfig.hideInstalledApps;
    }

    public boolean moveInstalledToEnd() {
        return moreAppsConfig != null && moreAppsConfig.moveInstalledApps;
    }

    /**
     * A configured maxAppShown of 0 means show every app: with 7 apps and 0 this returns 7. Any
     * other value is returned as is, so 10 with 7 apps returns 10.
     */
    public int maxAppShown() {
        AppInfo[] infos = getAppsInfos();
        // An empty or absent queue gives 0, whatever maxAppShown holds.
        if (infos == null || infos.length == 0) return 0;
        return moreAppsConfig.maxAppShown == 0 ? infos.length : moreAppsConfig.maxAppShown;
    }

    @PrefKey("screen_title")
    @OptionalField
    public String screenTitle;

    @PrefKey("crossPromoFreeApps")
    public Boolean crossPromoFreeApps;

    //////////////// internal configuration
    static class DetailsQueue {
        /**
         * Hide already installed apps
         */
        @SuppressWarnings({"UnusedDeclaration"})
        @PrefKey("hideInstalledApps")
        @OptionalField
        private boolean hideInstalledApps = true;

        /**
         * Move already installed apps to the end of the list
         */
        @SuppressWarnings({"UnusedDeclaration"})
        @PrefKey("moveInstalledApps")
        @OptionalField
        private boolean moveInstalledApps = false;

        /**
         * Maximum number of apps to be displayed; 0 shows all of them
         */
        @SuppressWarnings({"UnusedDeclaration"})
        @PrefKey("maxAppShown")
        @OptionalField
        private int maxAppShown = 0;

        @SuppressWarnings("UnusedDeclaration")
        @PrefKey("queue")
        private AppInfo[] queue;

        /**
         * An instance made through this constructor takes the field initializers above as its
         * defaults.
         */
        private DetailsQueue() {}
    }
}
