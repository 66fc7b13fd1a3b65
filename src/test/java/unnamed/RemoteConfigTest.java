/*
 * Tests how the promo config reaches the app: through a loader subclass whose URL points at a mock
 * server. It covers the first load at launch with its User-Agent, caching with ETag revalidation,
 * the fallback first to the cached copy and then to the bundled copy on server errors, and the
 * load timeout. Other tests use localLoader and loadFrom to serve their own config before
 * launch(). load waits on the main looper for the listener's answer and turns a failure into an
 * error response with source CACHE.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ConfigResponse;
import com.dradario.custoppromos.loader.ConfigLoaderListener;
import com.dradario.custoppromos.loader.fastnetworking.OkHttpConfigLoader;
import com.dradario.custoppromos.promos.cache.Cache;
import com.dradario.metronome.android.MetronomeApplication;
import com.dradario.metronome.android.promo.compat.AndroidLogger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteConfigTest extends AppTest {
    /**
     * Holds an empty promotion list, one exit app and a more-apps section; its screen title is
     * what the first test checks to prove that the served copy was used.
     */
    private static final String CONFIG = "{\"features\":{"
            + "\"promotions\":{\"promotions\":\"\"},"
            + "\"exit_dialog\":{\"exitApps\":[{\"app_name\":\"piano_free\",\"app_id\":\"com.dradario.realpianofree\"}]},"
            + "\"moreapps\":{\"more_apps_version\":2,\"screen_title\":\"From the server\",\"crossPromoFreeApps\":true,"
            + "\"more_apps_config\":{\"queue\":[{\"appName\":\"piano\",\"title\":\"Piano\",\"appDescription\":\"Keys\",\"appId\":\"com.dradario.realpianofree\"}]}}},"
            + "\"promo_templates\":{}}";
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The config server of this test, in place of the app's (the loader's url is its only setting). */
    static OkHttpConfigLoader localLoader(ConfigManager manager, final MockWebServer server) {
        // The loader caches under "promos.json" in the manager's own cache, so it reads and writes
        // the same cached file as the app.
        OkHttpConfigLoader loader = new OkHttpConfigLoader(RuntimeEnvironment.getApplication(), "promos.json",
                manager.getDependencies().getCache(), new AndroidLogger()) {
            @Override
            public String getUrl() {
                // The path is /v2/ followed by the app id and the build type set by
                // setConfigParams, joined by an underscore.
                return server.url("/v2/" + getAppId() + "_" + getBuildType()).toString();
            }
        };
        loader.setConfigParams("com.dradario.metronomefree", "android", "1.0");
        loader.setTimeout(5);
        return loader;
    }

    /** The app's config manager loads from that server. */
    static void loadFrom(MockWebServer server) throws Exception {
        // The manager sits in a private field of the application's config and is read by
        // reflection; swapping its loader sends later loads through this manager to the server.
        ConfigManager manager = (ConfigManager) get(((MetronomeApplication) RuntimeEnvironment.getApplication()).getConfig(), "mManager");
        manager.setLoader(localLoader(manager, server));
    }

    private ConfigResponse load(OkHttpConfigLoader loader, long timeout) {
        // The listener may answer on another thread, so the result passes through an
        // AtomicReference.
        AtomicReference<ConfigResponse> result = new AtomicReference<>();
        loader.loadConfig(loader.getUrl(), timeout, new ConfigLoaderListener() {
            @Override
            public void onConfigUpdated(ConfigResponse response) {
                result.set(response);
            }

            @Override
            public void onConfigUpdateFailed() {
                // A failure is recorded as an error response, so the caller can tell it apart from
                // no answer, which stays null.
                result.set(ConfigResponse.withError(ConfigResponse.Source.CACHE, new IllegalStateException()));
            }
        });
        // Polls for up to 5 s of wall time and idles the main looper on each pass so that
        // callbacks posted to it run; on timeout it returns null.
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return result.get();
    }

    @Test
    public void theFirstActivityLoadsTheConfigWithItsEtagAndFallsBackToTheCachedThenTheBundledCopy() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG).setHeader("ETag", "\"v1\""));
        server.start();
        MetronomeApplication app = (MetronomeApplication) RuntimeEnvironment.getApplication();
        ConfigManager manager = (ConfigManager) get(app.getConfig(), "mManager");
        manager.setLoader(localLoader(manager, server));

        launch();
        // The more-apps title from the served config shows the config was applied at launch.
        assertEquals("From the server", activity.getMoreAppsFeature().screenTitle);
        // Blocking on the first value of configInitialized waits until it emits true.
        assertEquals(Boolean.TRUE, activity.configInitialized().toBlocking().first());
        RecordedRequest first = server.takeRequest();
        assertEquals("/v2/com.dradario.metronomefree_android", first.getPath());
        assertEquals("Robolectric/com.dradario.metronomefree/1.0", first.getHeader("User-Agent"));

        // the config is cached; the next load sends its ETag and the server has nothing newer
        Cache cache = manager.getDependencies().getCache();
        // Waits up to 3 s for the launch load to write promos.json to the cache before the second
        // load starts.
        assertTrue(frames.runUntil(() -> cache.hasCache("promos.json"), 3));
        OkHttpConfigLoader loader = localLoader(manager, server);
        server.enqueue(new MockResponse().setResponseCode(304));
        ConfigResponse notModified = load(loader, 5);
        // The second request must send the stored ETag "v1" as If-None-Match; the 304 then yields
        // the cached JSON with source CACHE.
        assertEquals("\"v1\"", server.takeRequest().getHeader("If-None-Match"));
        assertEquals(ConfigResponse.Source.CACHE, notModified.getSource());
        assertTrue(notModified.getJSON().toString().contains("From the server"));

        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        // A 500 also falls back to the cached copy.
        assertEquals(ConfigResponse.Source.CACHE, load(loader, 5).getSource());

        // Once the cached file is deleted, another 500 falls back to the bundled default config,
        // which carries no error and includes a RateUs template.
        new java.io.File(app.getCacheDir(), "promo_config/promos.json").delete();
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        ConfigResponse bundled = load(loader, 5);
        assertEquals(ConfigResponse.Source.DEFAULT, bundled.getSource());
        assertFalse(bundled.hasError());
        assertTrue(bundled.getJSON().getJSONObject("promo_templates").has("RateUs"));
    }

    @Test
    public void aLoadWaitsNoLongerThanTheTimeoutItIsGiven() throws Exception {
        // The headers are held back for 3 s while the load below gets a timeout of 1, so it must
        // give up and return the bundled default.
        server.enqueue(new MockResponse().setBody(CONFIG).setHeadersDelay(3, TimeUnit.SECONDS));
        server.start();
        MetronomeApplication app = (MetronomeApplication) RuntimeEnvironment.getApplication();
        OkHttpConfigLoader loader = localLoader((ConfigManager) get(app.getConfig(), "mManager"), server);

        assertEquals(ConfigResponse.Source.DEFAULT, load(loader, 1).getSource());
    }
}
