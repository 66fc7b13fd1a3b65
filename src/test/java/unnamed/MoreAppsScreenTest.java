/*
 * Covers the more-apps flow: the badge that counts configured apps not yet installed, and the
 * carousel of app cards with its swipe, snap and tap behaviour. It also tests two helpers the flow
 * relies on, the background blur and the card-image downloader. openMoreApps is the common entry:
 * it taps the main screen's more button, waits for MoreAppsScreen with drawing off, and runs half
 * a second more so card positions settle before a test drags or taps. Installed apps are
 * registered with the shadow package manager before launch(), and the count is asserted right
 * after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.flurry.android.FlurryAgent;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class MoreAppsScreenTest extends AppTest {
    /** The more button opens the screen; its carousel once the cards are in. */
    private Carousel openMoreApps() throws Exception {
        frames.tap((com.badlogic.gdx.scenes.scene2d.Actor) get(main(), "moreButton"));
        assertTrue(frames.runUntil(() -> game.currentScreen instanceof MoreAppsScreen && !game.screenDrawEnabled, 3));
        frames.run(0.5f);
        return ((MoreAppsScreen) game.currentScreen).appList;
    }

    @Test
    public void theCarouselShowsTheConfiguredAppsAndOpensTheStorePageOfTheCentredOne() throws Exception {
        launch();
        CounterLabel badge = null;
        // The loop keeps the last CounterLabel found among the stage's actors as the badge.
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : frames.stage().getActors()) {
            if (actor instanceof CounterLabel) {
                badge = (CounterLabel) actor;
            }
        }
        // With nothing installed, all three configured apps are counted.
        assertEquals("apps not installed", 3, get(badge, "value"));

        Carousel carousel = openMoreApps();
        assertEquals(3, carousel.items.size());

        // One 400 px swipe to the left brings the second card, guitar, to the centre, which logs
        // its impression.
        frames.drag(carousel, 500, 400, -400, 0);
        frames.run(1);
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("more_apps_impression {appname=guitar, version=new}"));

        installBrowserStoreAndMail();
        // items.get(1) is the card centred by that swipe; tapping a card that is not installed
        // opens its store page with a referrer for this screen.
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
        // Registers the drums app's main activity with a MAIN/LAUNCHER filter so it counts as
        // installed; the badge count then drops from 3 to 2 and its card moves to the end.
        ComponentName drums = new ComponentName("com.dradario.realdrum2free", "com.dradario.realdrum2free.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(drums);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(drums, launcher);
        launch();
        assertEquals(2, actions().getMoreAppsResolver().getAppCount());

        Carousel carousel = openMoreApps();
        CarouselItem last = carousel.items.get(2);
        assertEquals("Drums", last.getTitle());
        // Two swipes bring the last of the three cards to the centre; tapping an installed app's
        // card starts its launcher activity instead of a store page.
        for (int swipe = 0; swipe < 2; swipe++) {
            frames.drag(carousel, 500, 400, -400, 0);
            frames.run(1);
        }
        frames.tap(last);
        assertEquals(drums, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void aSlowDragFromBetweenTheCardsSnapsTheNearestOneToTheCentre() throws Exception {
        launch();
        Carousel carousel = openMoreApps();
        CarouselItem first = carousel.items.get(0);
        // The point sits halfway between the first card's right edge and the second card's left
        // edge, at the first card's mid height; hit() there returns the carousel itself rather
        // than a card.
        float gapX = (first.getRight() + carousel.items.get(1).getX()) / 2;
        float middleY = first.getY() + first.getHeight() / 2;
        assertEquals(carousel, carousel.hit(gapX, middleY, true));

        // A short 60 px drag to the left starts in that gap; after a second of frames, one card's
        // centre must lie within 0.5 px of the carousel's centre.
        frames.drag(carousel, gapX, middleY, -60, 0, 1);
        frames.run(1);
        float nearest = Float.MAX_VALUE;
        for (CarouselItem item : carousel.items) {
            nearest = Math.min(nearest, Math.abs(item.getX() + item.getWidth() / 2 - carousel.getWidth() / 2));
        }
        assertEquals(0, nearest, 0.5f);
    }

    @Test
    public void theBackgroundBlurReadsTheGivenRegionAndTheSameSourceAgain() {
        launch();
        // The 4x2 source is red in columns 0 and 1 and blue in columns 2 and 3.
        Pixmap source = new Pixmap(4, 2, Pixmap.Format.RGBA8888);
        source.setColor(Color.RED);
        source.fill();
        source.setColor(Color.BLUE);
        source.fillRectangle(2, 0, 2, 2);
        // Blurring only the 2x2 region that starts at x 2 must give pure blue at (0, 0) of the
        // result, so the region's offset is read and not the image's origin.
        Pixmap right = ImageBlur.blur(source, 2, 0, 2, 2, 0, 0, 2, 2, 1, 1, false);
        assertEquals(Color.rgba8888(Color.BLUE), right.getPixel(0, 0));

        // The same full source is blurred twice; the second result must still be blue at (3, 0),
        // so a repeat on one source gives the expected pixels.
        ImageBlur.blur(source, 0, 0, 4, 2, 0, 0, 4, 2, 1, 1, false);
        Pixmap again = ImageBlur.blur(source, 0, 0, 4, 2, 0, 0, 4, 2, 1, 1, false);
        assertEquals(Color.rgba8888(Color.BLUE), again.getPixel(3, 0));
    }

    @Test
    public void aCardImageThatTheServerRefusesIsAnErrorAndNotCached() throws Exception {
        launch();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        server.start();
        String url = server.url("/icon.png").toString();
        DiskFileLocator cache = new DiskFileLocator(activity.getCacheDir().getAbsolutePath() + "/cards");
        // The one-element array lets the anonymous callback hand back either the file or the
        // error, and the wait below polls it for up to 5 s.
        Object[] result = {null};
        HttpDownloader.download(url, cache, new HttpDownloader.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                result[0] = file;
            }

            @Override
            public void onError(Throwable t) {
                result[0] = t;
            }
        });
        assertTrue(frames.runUntil(() -> result[0] != null, 5));
        server.shutdown();
        assertTrue(result[0] instanceof Throwable);
        // A 404 must reach onError and leave no cached file for that URL.
        assertNull(cache.locate(url));
    }
}
