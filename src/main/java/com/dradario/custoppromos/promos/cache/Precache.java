/*
 * Downloads images on one static background thread into cache/promo_images, naming each file by
 * the hex of its URL's hashCode. addToQueue and checkImage schedule downloads for URLs not yet on
 * disk, and getFile maps a URL to its file for display. A download writes to a .part file and
 * renames it when done, so the final name appears only after a full copy.
 */
package com.dradario.custoppromos.promos.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads promo images ahead of time into the cache folder, so a promo shows only what is
 * already on the device.
 */
public class Precache {
    /**
     * Static and single-threaded: downloads from all instances run one at a time, in the order
     * they were queued.
     */
    private static final ExecutorService DOWNLOADS = Executors.newSingleThreadExecutor();
    private final File mDir;
    private final OkHttpClient mClient = new OkHttpClient();

    public Precache(Context context) {
        mDir = new File(context.getCacheDir(), "promo_images");
    }

    /**
     * URLs with the same hashCode share one file. Example: a hashCode of -1 gives the name
     * ffffffff.
     */
    public File getFile(String url) {
        return new File(mDir, Integer.toHexString(url.hashCode()));
    }

    public void addToQueue(Collection<String> urls) {
        for (final String url : urls) {
            // Only the final file is checked, so a URL that is queued but not yet finished can be
            // queued again.
            if (url != null && !getFile(url).isFile()) {
                DOWNLOADS.execute(new Runnable() {
                    @Override
                    public void run() {
                        download(url);
                    }
                });
            }
        }
    }

    /**
     * True when the image is here; otherwise it is queued for the next time.
     */
    public boolean checkImage(String url) {
        if (url == null) {
            return false;
        }
        if (getFile(url).isFile()) {
            return true;
        }
        addToQueue(Collections.singleton(url));
        return false;
    }

    private void download(String url) {
        File target = getFile(url);
        File part = new File(mDir, target.getName() + ".part");
        mDir.mkdirs();
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx answer leaves nothing on disk; the URL is tried again the next time it is
            // queued.
            if (!response.isSuccessful()) {
                return;
            }
            // Both streams close before the rename, so the copy is complete when the file is
            // renamed.
            try (InputStream input = response.body().byteStream(); OutputStream output = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = input.read(buffer)) != -1; ) {
                    output.write(buffer, 0, read);
                }
            }
            part.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            part.delete();
        }
    }
}
