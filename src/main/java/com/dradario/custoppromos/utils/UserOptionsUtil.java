/*
 * Keeps per-user data in a private preferences file: the set of purchased items and a session
 * timestamp that isSessionExpired both reads and renews. Install age comes from the package
 * manager.
 */
package com.dradario.custoppromos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * What the library keeps about this user: purchased items and the session clock.
 */
public final class UserOptionsUtil {
    private static final String PREFS = "promo_user_options";
    private static final String PURCHASED_ITEMS = "purchased_items";
    private static final String SESSION_TIME = "session_time";

    private UserOptionsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void cachePurchaseItems(Context context, Set<String> items) {
        // Stores a copy of items as the set stands at this call.
        prefs(context).edit().putStringSet(PURCHASED_ITEMS, new HashSet<>(items)).apply();
    }

    public static List<String> getCachedPurchasedItems(Context context) {
        // Returns an empty list when nothing was cached. The order follows the stored set and is
        // not fixed.
        return new ArrayList<>(prefs(context).getStringSet(PURCHASED_ITEMS, new HashSet<String>()));
    }

    /**
     * True when more than timeoutMs passed since the session clock was last set (or it never
     * was); a new session then starts now.
     */
    public static boolean isSessionExpired(Context context, int timeoutMs) {
        long now = System.currentTimeMillis();
        // A clock that was never set reads as 0, so the difference is the whole current time and
        // counts as expired. Example: a timeout of 1800000 with the clock set 2400000 ms ago gives
        // 2400000 > 1800000, so true. A difference exactly equal to the timeout is not expired.
        boolean expired = now - prefs(context).getLong(SESSION_TIME, 0) > timeoutMs;
        // Only an expired check moves the clock. A live session keeps its start until
        // resetSessionTime is called.
        if (expired) {
            resetSessionTime(context);
        }
        return expired;
    }

    public static void resetSessionTime(Context context) {
        prefs(context).edit().putLong(SESSION_TIME, System.currentTimeMillis()).apply();
    }

    public static int getDaysAfterInstall(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Counts whole days, rounded down: 47 hours after install gives 1.
            return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
