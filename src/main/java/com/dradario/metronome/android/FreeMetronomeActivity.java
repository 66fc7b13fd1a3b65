/*
 * Free-build metronome activity that, unless ads are disabled, registers a MoPub banner and a
 * video interstitial with an AdvtManager and keeps game input off until the MoPub consent dialog
 * has loaded or failed. The game side drives ads through loadAd, updateBannerPosition, showBanner
 * and hideBanner. View and ad calls are moved onto the UI thread, while game-state reads and
 * scene-offset writes go through postRunnable. onSizeChanged hides the banner once its height
 * exceeds the stored maxBannerSize and passes the height on as the scene offset. The parent's
 * config latch fires only after launch interstitials report ready and the subject handed out by
 * getConfigLatch has emitted.
 */
package com.dradario.metronome.android;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import rx.Observer;
import rx.functions.Func1;
import rx.Observable;
import rx.subjects.PublishSubject;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtManager;
import com.dradario.android.advt.AdvtType;
import com.dradario.android.advt.Banner;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.metronome.android.promo.InterstitialHolder;
import com.dradario.metronome.android.promo.InterstitialInterceptor;
import com.dradario.metronome.android.promo.InterstitialReadyOnSubscribe;
import com.dradario.metronomefree.R;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AppLovinConsentAdapter;
import unnamed.AdColonyConsentAdapter;
import unnamed.BaseScreen;
import unnamed.ConfigProvider;
import unnamed.FacebookRewardedVideoAdapter;
import unnamed.AdsHelper;
import unnamed.IronSourceRewardedVideoAdapter;
import unnamed.MetronomeScreen;
import unnamed.MopubBanner;
import unnamed.MopubInterstitial;
import unnamed.MoPubInitializer;
import unnamed.MyTargetConsentAdapter;
import unnamed.VungleConsentAdapter;

public final class FreeMetronomeActivity extends MetronomeActivityWithFlash implements
        Banner.OnSizeChangedListener, InterstitialHolder, ConfigProvider {
    /**
     * The same id is passed to notification and deleteNotification, so the notification posted on
     * pause is the one removed on resume and destroy.
     */
    private static final int NOTIFICATION_ID = 40976;

    /**
     * Stays null when AdsHelper reports ads disabled, which is why every use below checks it for
     * null.
     */
    private AdvtManager adManager;
    private MopubBanner mopubBanner;
    /**
     * Largest banner height allowed, written in loadAd and read in the size callback; volatile
     * because these may run on different threads.
     */
    private volatile float maxBannerSize;
    /**
     * Makes onSizeChanged hide the banner only once; updateBannerPosition clears it when it shows
     * the banner again.
     */
    private volatile boolean isBannerHided;

    /**
     * One-shot callback, run and cleared on the next onStart.
     */
    private Runnable activityInFrontCallback;
    private Observable<Boolean> interstitialsReady;

    /**
     * Returned by getConfigLatch so other code can signal that the main screen was shown; zipped
     * with interstitial readiness in waitForInterstitials.
     */
    private final PublishSubject<Void> mainScreenShown = PublishSubject.create();

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ads disabled neither step runs, adManager stays null and the zip onto the parent
        // latch is never set up here.
        if (!AdsHelper.isAdsDisabled(this)) {
            initializeAds();
            waitForInterstitials();
        }
    }

    private void initializeAds() {
        //disable game input
        setAdsPrepared(false);

        // Runs before adManager is assigned below; the init callback checks adManager for null and
        // skips the interstitial load while it is unset.
        initMopub();

        adManager = new AdvtManager();
        //noinspection ConstantConditions
        adManager.setBannerSizeListener(this);
        mopubBanner = new MopubBanner(this);
        mopubBanner.setPublisherId(getString(R.string.mopub_banner_id));
        mopubBanner.setDefault(true);
        final MopubInterstitial mopubInterstitial = new MopubInterstitial(this, AdvtType.INTERSTITIAL_VIDEO);
        mopubInterstitial.setDefault(true);
        mopubInterstitial.setPublisherId(getString(R.string.mopub_interstitial_id));

        // true places the banner at the bottom for now; updateBannerPosition later swaps in new
        // params.
        final RelativeLayout.LayoutParams adParams = getLayoutParams(true);
        adManager.addAdvt(mopubBanner);
        adManager.addAdvt(mopubInterstitial);
        adManager.setLoggable(false);
        mLayout.addView(mopubBanner.getView(), adParams);
        adManager.setBannerSizeListener(this);
    }

    private void initMopub() {
        // Both outcomes re-enable game input, so a failed consent load does not leave the game
        // locked.
        final ConsentDialogListener consentListener = new ConsentDialogListener() {
            @Override public void onConsentDialogLoaded() {
                setAdsPrepared(true);
            }

            @Override public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                setAdsPrepared(true);
            }
        };

        final MoPubInitializer initializer = MoPubInitializer.INSTANCE;
        final String adUnitId = getString(R.string.mopub_interstitial_id);
        // settings are only taken while the initializer has not run yet
        if (!MoPubInitializer.isSdkInitialized()) {
            MoPubInitializer.INSTANCE.setContextRef(new WeakReference<Context>(this));
            MoPubInitializer.INSTANCE.setAdUnitId(adUnitId);
        }
        final MoPubInitializer configuredInitializer = initializer
                .addNetwork(IronSourceRewardedVideoAdapter.INSTANCE)
                .addNetwork(FacebookRewardedVideoAdapter.INSTANCE)
                .addNetwork(AppLovinConsentAdapter.INSTANCE)
                .addNetwork(VungleConsentAdapter.INSTANCE)
                .addNetwork(AdColonyConsentAdapter.INSTANCE)
                .addNetwork(MyTargetConsentAdapter.INSTANCE);
        if (!MoPubInitializer.isSdkInitialized()) {
            MoPubInitializer.INSTANCE.setConsentDialogNeeded(false);
        }
        // Runs after initialization. It loads the consent dialog when a PersonalInfoManager exists
        // and otherwise enables input directly, then starts loading the interstitial video.
        final Function0<Unit> onInitializationFinished = new Function0<Unit>() {
            @Override public Unit invoke() {
                final PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
                if (personalInfoManager != null) {
                    personalInfoManager.loadConsentDialog(consentListener);
                } else {
                    setAdsPrepared(true);
                }
                if (adManager != null) {
                    adManager.loadAdvt(AdvtType.INTERSTITIAL_VIDEO, null);
                }
                return Unit.INSTANCE;
            }
        };
        if (!MoPubInitializer.isSdkInitialized()) {
            MoPubInitializer.INSTANCE.setInitCallback(onInitializationFinished);
        }
        configuredInitializer.initialize();
    }

    /**
     * Game input serves as the ads-ready flag: it is false while consent is pending and true once
     * that resolves.
     */
    private void setAdsPrepared(boolean prepared) {
        getGame().setInputEnabled(prepared);
    }

    private void showGDPRDialog() {
        runOnUiThread(ConsentDialogRunnable.INSTANCE);
    }

    @Override public void onStart() {
        super.onStart();
        // Interstitial promos are routed through an interceptor bound to this activity and
        // adManager, and the adapter is set again on every start.
        getConfig().setAdapter(
                PromoConstants.PromoType.Interstitial,
                new InterstitialInterceptor<>(this, adManager)
        );
        // Runs the pending foreground callback once and clears it, so later starts do not repeat
        // it.
        if (activityInFrontCallback != null) {
            activityInFrontCallback.run();
            activityInFrontCallback = null;
        }
    }

    @Override public void onResume() {
        super.onResume();
        mLayout.requestFocus();
        if (adManager != null) {
            adManager.resume(this);
        }
        deleteNotification(this, NOTIFICATION_ID);
    }

    @Override public void onPause() {
        super.onPause();
        mLayout.clearFocus();
        if (adManager != null) {
            adManager.pause();
        }
        // A notification is posted only while the metronome is playing, so leaving while stopped
        // posts none.
        if (isPlaying()) {
            notification(this, NOTIFICATION_ID);
        }
    }

    @Override public void onDestroy() {
        deleteNotification(this, NOTIFICATION_ID);
        if (adManager != null) {
            adManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Stores the limit first, then reads the current screen on the game side to choose the
     * background colour: SECOND_COLOR_BG on a MetronomeScreen, MAIN_COLOR_BG otherwise. The banner
     * load then moves to the UI thread with that colour as an extra.
     */
    @Override public void loadAd(float maxBannerSize) {
        if (adManager == null) return;

        this.maxBannerSize = maxBannerSize;
        postRunnable(new Runnable() {
            @Override
            public void run() {
                final BaseScreen baseScreen = mGame.getGameScreen();
                final String colorBg = (baseScreen != null && baseScreen instanceof MetronomeScreen) ? SECOND_COLOR_BG : MAIN_COLOR_BG;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Advt.AdvtParams advtParams = new Advt.AdvtParams();
                        advtParams.add(EXTRAS_COLOR_BG, colorBg);
                        // Checked again because the load runs two thread hops after the check at
                        // the top.
                        if (adManager != null) {
                            adManager.loadAdvt(AdvtType.BANNER, advtParams);
                        }
                    }
                });
            }
        });
    }

    @Override public void showInterstitial() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (adManager != null) adManager.showAdvt(AdvtType.INTERSTITIAL_VIDEO, FreeMetronomeActivity.this);
            }
        });
    }

    @Override public void updateBannerPosition(final boolean bottom, final float sceneOffset) {
        // height can change, we need to update maxBannerSize for OnSizeChangedListener
        loadAd(sceneOffset);

        // Applies the new layout and shows the banner, clearing isBannerHided so a later oversized
        // height can hide it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout.LayoutParams adParams = getLayoutParams(bottom);
                if (mopubBanner != null) {
                    final MoPubView bannerView = mopubBanner.getView();
                    if (bannerView != null) {
                        bannerView.setLayoutParams(adParams);
                    }
                }
                if (adManager != null) {
                    adManager.showAdvt(AdvtType.BANNER, FreeMetronomeActivity.this);
                    isBannerHided = false;
                }
            }
        });
    }

    @Override
    public <V extends View> void onSizeChanged(final Banner<V> banner, final int width, final int height) {
        // Hides at most once per show. With maxBannerSize 50, a height of 90 hides the banner and
        // sets the flag; further oversized reports change nothing until updateBannerPosition
        // resets it.
        if (height > maxBannerSize && !isBannerHided) {
            //hide
            isBannerHided = true;
            if (adManager != null) {
                adManager.hideBanner();
            }
        }

        // Every positive height is passed on as the scene offset, even one that was just hidden;
        // zero or negative heights are ignored.
        if (height > 0 && mGame != null) {
            postRunnable(new Runnable() {
                @Override public void run() {
                    mGame.setSceneOffset(height);
                }
            });
        }
    }

    @Override
    public void setEnterForegroundListener(Runnable runnable) {
        // Stored and run at the next onStart rather than now.
        activityInFrontCallback = runnable;
    }

    @Override
    public void showBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adManager != null) {
                    adManager.showAdvt(AdvtType.BANNER, FreeMetronomeActivity.this);
                }
            }
        });
    }

    @Override
    public void hideBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adManager != null) {
                    adManager.hideBanner();
                }
            }
        });
    }

    @Override
    public void onGameStarted() {
        showGDPRDialog();
    }

    /**
     * Hands out the local subject instead of the parent latch, so outside signals pass through the
     * zip in waitForInterstitials first.
     */
    @Override public Observer<Void> getConfigLatch() {
        return mainScreenShown;
    }

    private void waitForInterstitials() {
        // On-launch promos are mapped to an observable of interstitial readiness. zip pairs its
        // first value with the first main-screen signal, and first() stops after that pair,
        // sending a null result and completion to the parent's latch.
        interstitialsReady = getConfig().getPromosForEvent(PromoConstants.DefaultEvents.OnLaunch.getName())
                                        .flatMap(new Func1() {
                                            @Override
                                            public Object call(Object promoModels) {
                                                // The raw Func1 receives an Object, so it casts to
                                                // List before passing the promos to the readiness
                                                // helper.
                                                return InterstitialReadyOnSubscribe.interstitialsReadyObserver(adManager, (List) promoModels);
                                            }
                                        });
        Observable.zip(interstitialsReady, mainScreenShown, NullCombiner.INSTANCE)
                   .first()
                   .subscribe(super.getConfigLatch());
    }
}
