/*
 * Adapts the promo library's Logger to Android's Log, prefixing every tag with "PromoLib: " so
 * library output can be filtered apart.
 */
package com.dradario.metronome.android.promo.compat;

import android.util.Log;

import com.dradario.custoppromos.logger.Logger;

public class AndroidLogger implements Logger {

    private static String withPromoTag(String tag) {
        return "PromoLib: " + tag;
    }

    @Override
    public void d(String tag, String message) {
        Log.d(withPromoTag(tag), message);
    }

    @Override
    public void v(String tag, String message) {
        // Verbose and error messages are also written with Log.d, so all four methods log at debug
        // level.
        Log.d(withPromoTag(tag), message);
    }

    @Override
    public void e(String tag, String message) {
        Log.d(withPromoTag(tag), message);
    }

    @Override
    public void e(String tag, Throwable throwable) {
        // A null throwable is dropped; otherwise only its message is logged, not the stack trace.
        if (throwable != null) {
            Log.d(withPromoTag(tag), throwable.getMessage());
        }
    }
}
