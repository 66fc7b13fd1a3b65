/*
 * Stores one boolean per package in the shared preferences named by MoreAppsInterstitial.PREFS,
 * under a prefix: clicked_ for clicks and MoreAppsInterstitial.CHECKED for installs seen after a
 * click. These methods only ever set a flag to true and never clear one.
 */
package com.dradario.android.advt.moreapps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the more-apps popup remembers: which offered apps were clicked, and which of those were
 * then installed.
 */
final class MoreAppsUtils {
    /**
     * Keys look like clicked_<package>; a missing key reads as false, so an app that was never
     * clicked needs no entry.
     */
    private static final String CLICKED = "clicked_";

    private MoreAppsUtils() {
    }

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(MoreAppsInterstitial.PREFS, Context.MODE_PRIVATE);
    }

    static void saveClickedApp(Context context, String packageName) {
        getPrefs(context).edit().putBoolean(CLICKED + packageName, true).apply();
    }

    static boolean isAppClicked(Context context, String packageName) {
        return getPrefs(context).getBoolean(CLICKED + packageName, false);
    }

    static boolean isInstallAfterClickSaved(Context context, String packageName) {
        return getPrefs(context).getBoolean(MoreAppsInterstitial.CHECKED + packageName, false);
    }

    static void saveAppInstalledAfterClick(Context context, String packageName) {
        getPrefs(context).edit().putBoolean(MoreAppsInterstitial.CHECKED + packageName, true).apply();
    }
}
