package com.dradario.metronome.android.promo.compat;

import android.util.Log;

import com.dradario.custoppromos.logger.Logger;

/**
 * Forwards promo library logs to logcat, with "PromoLib: " prefixed to each tag. Every level,
 * including v and e, is written at debug level.
 */
public class AndroidLogger implements Logger {

    private static String withPromoTag(String tag) {
        return "PromoLib: " + tag;
    }

    @Override
    public void d(String s, String s1) {
        Log.d(withPromoTag(s), s1);
    }

    @Override
    public void v(String s, String s1) {
        Log.d(withPromoTag(s), s1);
    }

    @Override
    public void e(String s, String s1) {
        Log.d(withPromoTag(s), s1);
    }

    @Override
    public void e(String s, Throwable throwable) {
        // A null throwable is dropped. Otherwise only its message is logged, not the stack trace.
        if (throwable != null) {
            Log.d(withPromoTag(s), throwable.getMessage());
        }
    }
}
