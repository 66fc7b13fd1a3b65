/*
 * Builds the promo dependencies from the upper provider's context. The counter factory and the
 * precache are made once, in the constructor, and shared. Each call to getPackageFilter returns a
 * new filter.
 */
package com.dradario.custoppromos.promos;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.promos.cache.Precache;
import com.dradario.custoppromos.promos.config.SimpleCrossPromoConfig;
import com.dradario.custoppromos.promos.counter.PreferencesCounterFactory;

public class PromosDependenciesImpl implements PromosDependencies {
    private final DependenciesProvider mUpper;
    private final CounterFactory mCounterFactory;
    private final Precache mPrecache;

    public PromosDependenciesImpl(DependenciesProvider upper) {
        mUpper = upper;
        // Both are made right away, so the provider must already have a context when this object
        // is built.
        mCounterFactory = new PreferencesCounterFactory(upper.getContext());
        mPrecache = new Precache(upper.getContext());
    }

    @Override
    public DependenciesProvider getUpper() {
        return mUpper;
    }

    @Override
    public CounterFactory getCounterFactory() {
        return mCounterFactory;
    }

    @Override
    public SimpleCrossPromoConfig.PackageFilter getPackageFilter() {
        // The context is captured for the anonymous filter; the filter asks the package manager on
        // every call, so its answers follow installs and removals.
        final Context context = mUpper.getContext();
        return new SimpleCrossPromoConfig.PackageFilter() {
            @Override
            public boolean isInstalled(String packageName) {
                try {
                    // Flags 0 are enough because only existence matters: found means installed,
                    // and NameNotFoundException means absent.
                    context.getPackageManager().getPackageInfo(packageName, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }

    @Override
    public Precache getPrecache() {
        return mPrecache;
    }
}
