/*
 * The library-wide services that each module reaches through ModuleDependencies.getUpper: context,
 * logging, analytics, cache, version lookup, activity states and a purchase check.
 */
package com.dradario.custoppromos.di;

import android.content.Context;

import com.dradario.custoppromos.PackageResolver;
import com.dradario.custoppromos.configure.PurchaseDescr;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.cache.Cache;
import com.dradario.custoppromos.rxbinding.ActivityState;

import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

public interface DependenciesProvider {
    Context getContext();

    Logger getLogger();

    Analytics getAnalytics();

    Cache getCache();

    PackageResolver getPackageResolver();

    /**
     * A stream of activity states that modules can subscribe to.
     */
    Observable<ActivityState> getActivityListener();

    Func1<Set<PurchaseDescr>, Observable<Set<String>>> getPurchasedProvider();
}
