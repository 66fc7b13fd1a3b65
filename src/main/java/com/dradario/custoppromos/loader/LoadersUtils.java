/*
 * Static helpers for loaders: a main-thread guard, reading a whole stream into a UTF-8 string, and
 * a connectivity check.
 */
package com.dradario.custoppromos.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LoadersUtils {
    private LoadersUtils() {
    }

    public static void ensureMainLooper() {
        // Compares loopers, so a background thread that has no looper (null) also fails the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then decodes the bytes as
     * UTF-8.
     */
    public static String getString(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, read);
            }
            return output.toString("UTF-8");
        } finally {
            // The stream is closed even when reading throws; the caller gives up ownership of it.
            input.close();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
