/*
 * Base for the app-level tests. launchFirstTime builds the real launcher activity, starts
 * GdxFrames to drive the libGDX game and runs frames until the splash ends, so activity, frames
 * and game are null until a launch. Reflection helpers read and write private and static fields.
 * After each test, the activity's metronome is destroyed and each listed static singleton and SDK
 * state is cleared.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dradario.custoppromos.helper.ConfigHelper;
import com.dradario.metronome.Game;
import com.dradario.metronome.android.FreeMetronomeActivity;
import com.dradario.robolectric.GdxFrames;
import com.flurry.android.FlurryAgent;
import com.mopub.common.MoPub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the launcher activity as the app starts (real application, renderer stand-in) and
 * resets the app's singletons afterwards, which outlive a test in Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set by launchFirstTime; tests that never launch leave these null.
     */
    protected ActivityController<FreeMetronomeActivity> controller;
    protected FreeMetronomeActivity activity;
    protected GdxFrames frames;
    protected Game game;

    @Before
    public void userAgent() {
        // Set by Android's runtime on a device; OkHttpConfigLoader builds its User-Agent from it.
        System.setProperty("http.agent", "Robolectric");
    }

    /** A start after the first: the long-click tutorial was done. */
    protected void launch() {
        // commit writes synchronously, so the activity reads the flag when it is created.
        prefs().edit().putBoolean("isFirstStart1", false).commit();
        launchFirstTime();
    }

    /** The game's preferences (libGDX keeps them under the app key). */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("metronome", Context.MODE_PRIVATE);
    }

    protected void launchFirstTime() {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(FreeMetronomeActivity.class).setup();
        activity = controller.get();
        frames = new GdxFrames(activity).start();
        game = activity.getGame();
        // The run is capped at 20; if the splash has not finished by then, the test fails with
        // this message.
        assertTrue("splash ends", frames.runUntil(frames::splashFinished, 20));
        // A further 0.6 of frames runs after the splash.
        frames.run(0.6f);
    }

    /** A browser, a store and a mail app are installed: view, market and mail intents resolve. */
    protected void installBrowserStoreAndMail() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // One activity handles the intents of all three apps.
        packages.addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        // The same filter takes view intents for web and store links.
        for (String scheme : new String[]{"http", "https", "market"}) {
            view.addDataScheme(scheme);
        }
        packages.addIntentFilterForActivity(browser, view);
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        // A second filter on the same activity takes mailto send intents.
        packages.addIntentFilterForActivity(browser, mail);
    }

    /** Presses back as a device sends it: to the focused game view first. */
    protected void pressBack() {
        // Down then up, so it counts as one full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    protected MainScreen main() {
        // Throws ClassCastException when the current screen is not the main one.
        return (MainScreen) game.currentScreen;
    }

    protected PlatformActions actions() {
        return game.actionSender;
    }

    @After
    public void resetSingletons() throws Exception {
        // Skipped for tests that never launch.
        if (activity != null) {
            activity.destroyMetronome();
        }
        set(AppAnalytics.class, "instance", null);
        set(ConfigHelper.class, "mInstance", null);
        set(PrefsManager.class, "instance", null);
        set(SilentAudioTrack.class, "instance", null);
        set(BeatData.class, "instance", null);
        set(DistanceFieldShader.class, "instance", null);
        MoPub.reset();
        MoPubInitializer.INSTANCE.reset();
        MoPubInitializer.INSTANCE.setNetworks$metronomefree(null);
        FlurryAgent.reset();
    }

    /**
     * Writes a static field by name, private ones included; passing null clears it.
     */
    static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads a static field declared on exactly the given class.
     */
    static Object getStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static Object get(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only a class's own fields, so the search walks up the superclasses
        // and rethrows once it passes the top.
        Class<?> type = target.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }
}
