package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class MoreAppsScreenTest extends AppTest {
    @Test
    public void theCarouselShowsTheConfiguredAppsAndOpensTheStorePageOfTheCentredOne() throws Exception {
        launch();
        CounterLabel badge = null;
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : frames.stage().getActors()) {
            if (actor instanceof CounterLabel) {
                badge = (CounterLabel) actor;
            }
        }
        assertEquals("apps not installed", 3, get(badge, "value"));

        frames.tap((com.badlogic.gdx.scenes.scene2d.Actor) get(main(), "moreButton"));
        assertTrue(frames.runUntil(() -> game.currentScreen instanceof MoreAppsScreen && !game.screenDrawEnabled, 3));
        MoreAppsScreen screen = (MoreAppsScreen) game.currentScreen;
        frames.run(0.5f);
        Carousel carousel = screen.appList;
        assertEquals(3, carousel.items.size());

        frames.drag(carousel, 500, 400, -400, 0);
        frames.run(1);
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("more_apps_impression {appname=guitar, version=new}"));

        installBrowserStoreAndMail();
        CarouselItem centred = carousel.items.get(1);
        frames.tap(centred);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dradario.guitar&referrer=utm_source%3Dmetronome_moreapps",
                store.getDataString());

        pressBack();
        assertTrue(frames.runUntil(() -> game.currentScreen instanceof MainScreen && !game.screenDrawEnabled, 3));
        assertTrue(FlurryAgent.events.contains("exit_moreapps"));
    }

    @Test
    public void anInstalledAppComesLastWithoutABadgeCountAndItsCardStartsIt() throws Exception {
        ComponentName drums = new ComponentName("com.dradario.realdrum2free", "com.dradario.realdrum2free.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(drums);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(drums, launcher);
        launch();
        assertEquals(2, actions().getMoreAppsResolver().getAppCount());

        frames.tap((com.badlogic.gdx.scenes.scene2d.Actor) get(main(), "moreButton"));
        assertTrue(frames.runUntil(() -> game.currentScreen instanceof MoreAppsScreen && !game.screenDrawEnabled, 3));
        frames.run(0.5f);
        Carousel carousel = ((MoreAppsScreen) game.currentScreen).appList;
        CarouselItem last = carousel.items.get(2);
        assertEquals("Drums", last.getTitle());
        for (int swipe = 0; swipe < 2; swipe++) {
            frames.drag(carousel, 500, 400, -400, 0);
            frames.run(1);
        }
        frames.tap(last);
        assertEquals(drums, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
