/*
 * Logging interface with debug, verbose and two error forms. DEFAULT_ANDROID_IMPL sends each call
 * to android.util.Log with the same tag.
 */
package com.dradario.custoppromos.logger;

import android.util.Log;

public interface Logger {
    void d(String tag, String message);

    void v(String tag, String message);

    void e(String tag, String message);

    void e(String tag, Throwable error);

    Logger DEFAULT_ANDROID_IMPL = new Logger() {
        @Override
        public void d(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void v(String tag, String message) {
            Log.v(tag, message);
        }

        @Override
        public void e(String tag, String message) {
            Log.e(tag, message);
        }

        @Override
        public void e(String tag, Throwable error) {
            // The message is the throwable's toString, and the stack trace goes along with it; a
            // null error is logged as "null".
            Log.e(tag, String.valueOf(error), error);
        }
    };
}
