/*
 * Sets up the application: onCreate builds the promo config helper first and the analytics
 * singleton second, because PromoConfigAnalyst takes the config made in the first step. The
 * BehaviorSubject handed to ConfigHelper.instance is also exposed through configLatch, so callers
 * can signal it. Debug logging is turned off in a static initializer before any instance is made.
 */
package com.dradario.metronome.android;

import rx.Observer;
import rx.subjects.BehaviorSubject;
import android.support.multidex.MultiDexApplication;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.helper.ConfigHelper;
import com.dradario.metronome.android.promo.compat.AndroidLogger;
import com.dradario.metronome.android.promo.compat.PromoAnalystImpl;
import com.dradario.metronomefree.R;

import unnamed.AppAnalytics;
import unnamed.Analyst;
import unnamed.ApplicationAnalyst;
import unnamed.ContextAnalyst;
import unnamed.FlurryAnalyst;
import unnamed.DebugLog;
import unnamed.PromoConfigAnalyst;

public class MetronomeApplication extends MultiDexApplication {
    private static final String TAG = "MetronomeApplication";

    // Promos data
    private ConfigHelper mConfig;
    private BehaviorSubject<Void> mReadyToShowPromos = BehaviorSubject.create();

    static {
        DebugLog.enabled = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This order matters, since initAnalytics reads mConfig and would get null if called
        // first.
        createPromoManager();
        initAnalytics();
    }

    private void initAnalytics() {
        final AppAnalytics analyticsInit = new AppAnalytics()
                .add(new ApplicationAnalyst(this))
                .add(new ContextAnalyst(this))
                .add(new PromoConfigAnalyst(mConfig))
                .add(new FlurryAnalyst(this, getString(R.string.flurry_id)));
        // Only one AppAnalytics.instance may exist. A second call throws IllegalStateException,
        // after the analysts above have already been built.
        if (AppAnalytics.instance != null) {
            throw new IllegalStateException("You must have only one instance of analyst. Use #get() method");
        }
        // The static instance is assigned only after the check, so later code reaches analytics
        // through this single Analyst.
        AppAnalytics.instance = new Analyst(analyticsInit);
        AppAnalytics.instance.setDebug(false);
    }

    public ConfigHelper getConfig() {
        return mConfig;
    }

    private void createPromoManager() {
        final AndroidLogger promoLogger = new AndroidLogger();

        // This replaces the subject created at field initialisation, so the config and configLatch
        // share this new one.
        mReadyToShowPromos = BehaviorSubject.create();

        mConfig = ConfigHelper.instance(ConfigManager.create(this)
                .logLevel(ConfigManager.LogLevel.ERROR)
                .logger(promoLogger)
                .analytics(new PromoAnalystImpl()), mReadyToShowPromos);
    }

    /**
     * Returns the same subject given to ConfigHelper.instance, typed as an Observer so callers can
     * only push events into it.
     */
    public Observer<Void> configLatch() {
        return mReadyToShowPromos;
    }
}
