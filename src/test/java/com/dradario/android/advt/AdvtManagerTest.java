/*
 * Tests AdvtManager with ads that always fail with NO_FILL, advancing time by idling Robolectric's
 * main looper. The fixture holds two interstitials. The tests check that a failure hands over to
 * the next ad, that the default one is retried after 15 seconds until pause, that a disabled type
 * is not loaded, and that a banner's delayed reload reuses the params it was first given.
 */
package com.dradario.android.advt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvtManagerTest {
    /** An interstitial whose network has nothing to show. */
    static final class EmptyAd extends Interstitial<Object> {
        /**
         * Counts calls to loadAd, so tests can tell first tries from retries.
         */
        int loads;

        EmptyAd(Activity activity, int priority, boolean isDefault) {
            super(activity, AdvtType.INTERSTITIAL_VIDEO);
            this.priority = priority;
            setDefault(isDefault);
        }

        @Override
        protected void loadAd(AdvtParams params) {
            loads++;
            // Fails inside loadAd itself, before it returns.
            onFailedToLoad(AdvtError.NO_FILL);
        }

        @Override
        public void setPublisherId(String id) {
        }

        @Override
        public void show() {
        }
    }

    /** A banner whose network has nothing to show; it keeps the params of its last load. */
    static final class EmptyBanner extends Banner<View> {
        /**
         * Params from the latest loadAd call, checked by identity.
         */
        Advt.AdvtParams params;

        EmptyBanner(Activity activity) {
            super(activity);
            setDefault(true);
        }

        @Override
        protected void loadAd(AdvtParams params) {
            this.params = params;
            onFailedToLoad(AdvtError.NO_FILL);
        }

        @Override
        public void setPublisherId(String id) {
        }
    }

    private Activity activity;
    private EmptyAd fallback;
    private EmptyAd first;
    private AdvtManager manager;

    /** A manager with two interstitials: a default one and one tried before it. */
    @Before
    public void twoInterstitials() {
        // setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fallback = new EmptyAd(activity, 2, true);
        first = new EmptyAd(activity, 1, false);
        manager = new AdvtManager();
        manager.addAdvt(fallback);
        manager.addAdvt(first);
    }

    @Test
    public void theDelayedReloadOfABannerKeepsTheBannerParams() {
        EmptyBanner banner = new EmptyBanner(activity);
        manager.addAdvt(banner);
        Advt.AdvtParams bannerParams = new Advt.AdvtParams();

        manager.loadAdvt(AdvtType.INTERSTITIAL_VIDEO, new Advt.AdvtParams());
        manager.loadAdvt(AdvtType.BANNER, bannerParams);
        // Cleared so the check below can only pass if a reload after the delay passes the same
        // params object again.
        banner.params = null;
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertSame(bannerParams, banner.params);
        // pause stops the pending retries, as the last test shows, so none run after the test.
        manager.pause();
    }

    @Test
    public void aDisabledTypeIsNotLoadedAgainAfterItsRefusal() {
        manager.setAdvtEnabled(AdvtType.INTERSTITIAL_VIDEO, false);

        manager.loadAdvt(AdvtType.INTERSTITIAL_VIDEO, null);
        manager.loadAdvt(AdvtType.INTERSTITIAL_VIDEO, null);
        // Sixty seconds of idling show that no retry was scheduled either.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(0, first.loads + fallback.loads);
        manager.setAdvtEnabled(AdvtType.INTERSTITIAL_VIDEO, true);
        // Once the type is enabled again, a load reaches the first ad at once.
        manager.loadAdvt(AdvtType.INTERSTITIAL_VIDEO, null);
        assertEquals(1, first.loads);
        manager.pause();
    }

    @Test
    public void aFailedAdHandsOverToTheNextAndTheDefaultOneIsRetriedAfterFifteenSecondsUntilPaused() {
        manager.loadAdvt(AdvtType.INTERSTITIAL_VIDEO, null);
        assertEquals(1, first.loads);
        assertEquals(1, fallback.loads);
        // After 14 seconds the default ad has not been retried yet; one more second makes 15 and
        // brings its second load.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertEquals(1, fallback.loads);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, fallback.loads);

        manager.pause();
        // After pause, 30 more seconds bring no further loads of either ad.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(2, fallback.loads);
        assertEquals(1, first.loads);
    }
}
