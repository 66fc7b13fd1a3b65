/*
 * Holds the objects the app passes in, and builds the Cache and PackageResolver itself from the
 * Application, once, in the constructor. Every getter returns the same instance on each call, so
 * all modules share one cache and one resolver.
 */
package com.dradario.custoppromos.di;

import android.app.Application;
import android.content.Context;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.PackageResolver;
import com.dradario.custoppromos.configure.PurchaseDescr;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.cache.Cache;
import com.dradario.custoppromos.rxbinding.ActivityState;

import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

public class DependenciesProviderImpl implements DependenciesProvider {
    private final Application mApplication;
    private final Analytics mAnalytics;
    private final Logger mLogger;
    private final Observable<ActivityState> mActivities;
    private final Func1<Set<PurchaseDescr>, Observable<Set<String>>> mPurchasedProvider;
    private final Cache mCache;
    private final PackageResolver mPackageResolver;

    public DependenciesProviderImpl(Application application, Analytics analytics, Logger logger,
                                    ConfigManager.PlatformType platform, Observable<ActivityState> activities,
                                    Func1<Set<PurchaseDescr>, Observable<Set<String>>> purchasedProvider) {
        mApplication = application;
        mAnalytics = analytics;
        mLogger = logger;
        mActivities = activities;
        mPurchasedProvider = purchasedProvider;
        // Both are built on the Application, whose context lives as long as the process, so they
        // can be kept for as long as this provider lives.
        mCache = new Cache(application);
        mPackageResolver = new PackageResolver(application);
    }

    @Override
    public Context getContext() {
        // The Application is returned as the Context, so callers get an application-wide context
        // rather than an activity's.
        return mApplication;
    }

    @Override
    public Logger getLogger() {
        return mLogger;
    }

    @Override
    public Analytics getAnalytics() {
        return mAnalytics;
    }

    @Override
    public Cache getCache() {
        return mCache;
    }

    @Override
    public PackageResolver getPackageResolver() {
        return mPackageResolver;
    }

    @Override
    public Observable<ActivityState> getActivityListener() {
        // The same Observable goes to every caller; whether subscribers share its emissions
        // depends on how the app built it.
        return mActivities;
    }

    @Override
    public Func1<Set<PurchaseDescr>, Observable<Set<String>>> getPurchasedProvider() {
        return mPurchasedProvider;
    }
}
