/*
 * Runs the whole free app through AppTest to check the ads. It checks where the MoPub banner sits
 * and when it hides, and that launch waits for a loaded interstitial and shows the consent dialog.
 * It also checks that interstitial promos from a remote config reach the interstitial, read back
 * from FlurryAgent's recorded events. Each test's mock server is shut down afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.dradario.android.advt.AdvtManager;
import com.dradario.android.advt.AdvtType;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.metronome.Game;
import com.dradario.metronome.android.MetronomeApplication;
import com.flurry.android.FlurryAgent;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;

import rx.subjects.BehaviorSubject;

public class AdsTest extends AppTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * RelativeLayout keeps its rules in an array indexed by verb; RelativeLayout.TRUE there means
     * the rule is set.
     */
    private int rule(View banner, int verb) {
        return ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[verb];
    }

    @Test
    public void theBannerIsAtTheTopOfTheDigitalScreenAndAtTheBottomElsewhereAndShiftsTheScene() throws Exception {
        launch();
        MoPubView banner = ((MopubBanner) get(activity, "mopubBanner")).getView();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.ALIGN_PARENT_TOP));
        float scale = (Float) AppTest.getStatic(Game.class, "scale");
        // The scene's banner actor must match the real banner's pixel height divided by Game's
        // scale, so 100 px at scale 2 gives 50 world units.
        assertEquals(banner.getHeight() / scale, ((com.badlogic.gdx.scenes.scene2d.Actor) get(main(), "banner")).getHeight(), 0.01f);

        frames.tap(main().classicButton);
        // Waits, with a limit of 3, for the metronome screen to be current with screenDrawEnabled
        // false.
        assertTrue(frames.runUntil(() -> game.currentScreen instanceof MetronomeScreen && !game.screenDrawEnabled, 3));
        frames.run(0.3f);
        // On the metronome screen the banner moves to the bottom.
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));

        // more room than the game leaves: hidden
        actions().sendAction(22, Boolean.FALSE, 10f);
        frames.run(0.5f);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theLaunchWaitsForTheInterstitialAndTheConsentDialogShowsAtGameStart() throws Exception {
        launch();
        AdvtManager ads = (AdvtManager) get(activity, "adManager");
        assertTrue(ads.isAdvtLoaded(AdvtType.INTERSTITIAL_VIDEO));
        // The latch is cast to BehaviorSubject to ask whether it has completed.
        BehaviorSubject<?> latch = (BehaviorSubject<?>) ((MetronomeApplication) activity.getApplication()).configLatch();
        // released once, by the first pair of a loaded interstitial and the main screen
        assertTrue("promos released", latch.hasCompleted());
        assertTrue(MoPub.getPersonalInformationManager().isConsentDialogShown());
        assertTrue((Boolean) get(game, "inputEnabled"));
    }

    private void launchWithAnInterstitialPromo() throws Exception {
        // One interstitial promo named Ad, whose handler fires when onAd has been counted exactly
        // once.
        server.enqueue(new MockResponse().setBody("{\"features\":{\"promotions\":{\"promotions\":\"Ad\"}},\"promo_templates\":{"
                + "\"Ad\":{\"promoName\":\"Ad\",\"promoType\":\"Interstitial\",\"handlers\":[{\"event\":\"onAd\",\"comparator\":\"Equal\",\"value\":1}]}}}"));
        // The server must be started before its address is handed on.
        server.start();
        RemoteConfigTest.loadFrom(server);
        // The config source is set before launch, so the app picks it up at start.
        launch();
    }

    @Test
    public void anInterstitialPromoShowsTheInterstitial() throws Exception {
        launchWithAnInterstitialPromo();
        // The first onAd event brings its count to 1, which matches the handler.
        Game.sendPromoEvent(new PromoEvent("onAd"));
        frames.run(0.5f);
        // The event list is the failure message, so a failing run shows what was logged.
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("promo_impression {promo_name=Ad}"));
        assertTrue(FlurryAgent.events.contains("promo_closed {promo_name=Ad}"));
    }

    @Test
    public void anInterstitialPromoWhoseAdCannotShowIsClosed() throws Exception {
        launchWithAnInterstitialPromo();
        ((AdvtManager) get(activity, "adManager")).setAdvtEnabled(AdvtType.INTERSTITIAL_VIDEO, false);
        Game.sendPromoEvent(new PromoEvent("onAd"));
        frames.run(0.5f);
        assertTrue(FlurryAgent.events.contains("promo_closed {promo_name=Ad}"));
    }
}
