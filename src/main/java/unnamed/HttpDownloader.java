/*
 * Downloads a URL with a libGDX GET request and stores the response body in a FileLocator disk
 * cache, then reports the cached file or an error to a callback. download builds the request and
 * gives a DownloadListener to Gdx.net. The listener writes the body into the cache, looks up the
 * resulting file, and posts the callback to the application thread with postRunnable. A status
 * outside 2xx, or a failed request, goes through failed, which deletes any file already located
 * and reports onError.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class HttpDownloader {

    /**
     * Milliseconds, as libGDX's HttpRequest.setTimeOut expects, so each request gets ten seconds.
     */
    private static int timeout = 10000;
    private static final boolean ready = true;

    public static HttpDownloader instance = null;

    public interface DownloadCallback {
        void onSuccess(File file);
        void onError(Throwable t);
    }

    // The method, timeout and flags arguments are not used: every request is a GET with the default timeout.
    public static void download(HttpDownloader downloader, String url, FileLocator diskCache, DownloadCallback callback, String method, int requestTimeout, int flags) {
        int timeout = HttpDownloader.timeout;

        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(diskCache, "diskCache");
        Intrinsics.checkNotNullParameter("GET", "method");

        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setTimeOut(timeout);
        request.setUrl(url);

        Net net = Gdx.net;

        net.sendHttpRequest(request, new DownloadListener(url, diskCache, callback));
    }

    public static void download(String url, FileLocator diskCache, DownloadCallback callback) {
        // Shorthand for the full overload, using the shared instance.
        download(instance, url, diskCache, callback, "GET", timeout, 0);
    }

    private static final String contentLengthHeader = "Content-Length";

    private HttpDownloader() {
    }

    static {
        // Runs after the field initializer that sets instance to null, so the instance stored by
        // the instance initializer is kept.
        new HttpDownloader();
    }

    {
        instance = this;
    }

    {
        timeout = 10000;
    }

    static final class DownloadListener implements Net.HttpResponseListener {

        private final String url;
        private final FileLocator diskCache;
        private final DownloadCallback callback;
        /**
         * Set only after the body has been written to the cache; until then failed has nothing to
         * delete.
         */
        private File file;

        public DownloadListener(String url, FileLocator diskCache, DownloadCallback callback) {
            this.url = url;
            this.diskCache = diskCache;
            this.callback = callback;
        }

        /**
         * Static accessors the posted runnables use to read the listener's fields.
         */
        public static final DownloadCallback getCallback(DownloadListener listener) {
            return listener.callback;
        }

        public static final File getFile(DownloadListener listener) {
            return listener.file;
        }

        @Override
        public final void cancelled() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public final void run() {
                   getCallback(DownloadListener.this); // does nothing
                }
            });
        }

        @Override
        public final void failed(Throwable t) {
            Intrinsics.checkNotNullParameter(t, "t");
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public final void run() {
                    // The file is still null when the failure comes from a bad status or happens
                    // before the cache write.
                    File file = getFile(DownloadListener.this);
                    if (file != null) {
                        file.delete();
                    }

                    DownloadCallback callback = getCallback(DownloadListener.this);
                    if (callback != null) {
                        callback.onError(t);
                    }
                }
            });
        }

        @Override
        public final void handleHttpResponse(Net.HttpResponse httpResponse) {
            Intrinsics.checkNotNullParameter(httpResponse, "httpResponse");
            // An error status carries no image: it is reported as an error and not cached.
            int status = httpResponse.getStatus().getStatusCode();
            if (status < 200 || status >= 300) {
                failed(new IOException("HTTP " + status));
                return;
            }
            InputStream inputStream = httpResponse.getResultAsStream();
            Intrinsics.checkNotNullExpressionValue(inputStream, "inputStream");

            // The body goes to the disk cache under the URL as key, and the cached file is then
            // looked up by that same URL.
            StreamWriter writer = new StreamWriter(inputStream);
            diskCache.scan(url, writer);

            this.file = this.diskCache.locate(this.url);

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public final void run() {
                    File file = getFile(DownloadListener.this);
                    if (file != null) {
                        DownloadCallback callback = getCallback(DownloadListener.this);
                        if (callback != null) {
                            callback.onSuccess(file);
                            return;
                        }
                        return;
                    }
                    // If no file is found after the write, this is reported as
                    // FileNotFoundException.
                    DownloadCallback callback = getCallback(DownloadListener.this);
                    if (callback != null) {
                        callback.onError(new FileNotFoundException());
                        return;
                    }
                }
            });
        }

    }

}
