package com.dradario.android.advt.moreapps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The apps that the more-apps popup offers: their names, their free and paid packages (res
 * arrays advt_moreapps_*) and whether they are installed.
 */
public final class MoreAppsHelper {
    private MoreAppsHelper() {
    }

    private static String[] names(Context context) {
        return context.getResources().getStringArray(R.array.advt_moreapps_names);
    }

    private static String[] packages(Context context, boolean isFree) {
        Resources resources = context.getResources();
        return resources.getStringArray(isFree ? R.array.advt_moreapps_packages_free : R.array.advt_moreapps_packages_paid);
    }

    /**
     * The name of the app with that package, or the package itself when it is not listed.
     */
    public static String getAppName(Context context, String packageName, boolean isFree, boolean paidToo) {
        String[] names = names(context);
        for (boolean free : paidToo ? new boolean[]{isFree, !isFree} : new boolean[]{isFree}) {
            String[] packages = packages(context, free);
            for (int i = 0; i < names.length; i++) {
                if (packages[i].equals(packageName)) {
                    return names[i];
                }
            }
        }
        return packageName;
    }

    /**
     * The key of an app name (its drawable is advt_moreapps_<key>); empty for an unknown name.
     */
    public static String getAppKey(Context context, String name) {
        for (String known : names(context)) {
            if (known.equalsIgnoreCase(name)) {
                return known.toLowerCase(Locale.ENGLISH).replace(' ', '_');
            }
        }
        return "";
    }

    /**
     * Whether the app of that package, or of that name (in its free or paid build), is installed.
     */
    public static boolean isInstalled(Context context, String nameOrPackage) {
        String[] names = names(context);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(nameOrPackage)) {
                return isPackageInstalled(context, packages(context, true)[i])
                        || isPackageInstalled(context, packages(context, false)[i]);
            }
        }
        return isPackageInstalled(context, nameOrPackage);
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * {name, package} of each listed app other than this one; with notInstalledOnly, of those not
     * installed.
     */
    public static ArrayList<String[]> getApps(Context context, boolean isFree, boolean notInstalledOnly) {
        ArrayList<String[]> apps = new ArrayList<>();
        String[] names = names(context);
        String[] packages = packages(context, isFree);
        for (int i = 0; i < names.length; i++) {
            if (!packages[i].equals(context.getPackageName())
                    && !(notInstalledOnly && isPackageInstalled(context, packages[i]))) {
                apps.add(new String[]{names[i], packages[i]});
            }
        }
        return apps;
    }
}
