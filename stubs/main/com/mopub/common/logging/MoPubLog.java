package com.mopub.common.logging;

import android.util.Log;

/**
 * Stand-in for the MoPub ads SDK, which no registry serves: its log goes to the system log.
 */
public final class MoPubLog {
    private static final String TAG = "MoPub";

    private MoPubLog() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
