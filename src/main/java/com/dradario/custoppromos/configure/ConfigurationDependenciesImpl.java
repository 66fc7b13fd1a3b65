/*
 * Supplies ConfigurationDependencies by delegating to an upstream DependenciesProvider. The
 * purchase provider comes straight from it, and both finders are built around its logger.
 */
package com.dradario.custoppromos.configure;

import rx.Observable;
import rx.functions.Func1;
import com.dradario.custoppromos.configure.finder.PurchaseDescrFinder;
import com.dradario.custoppromos.configure.finder.PurchaseMapFinderImpl;
import com.dradario.custoppromos.configure.finder.SkuFinderImpl;
import com.dradario.custoppromos.di.DependenciesProvider;

import java.util.Set;

public class ConfigurationDependenciesImpl implements ConfigurationDependencies {
    private DependenciesProvider mUpper;

    public ConfigurationDependenciesImpl(DependenciesProvider upper) {
        mUpper = upper;
    }

    @Override
    public DependenciesProvider getUpper() {
        return mUpper;
    }

    /**
     * Returns the upstream function itself, so ConfigurationModule's reference check against the
     * default provider sees the same object.
     */
    @Override
    public Func1<Set<PurchaseDescr>, Observable<Set<String>>> getPurchasesProvider() {
        return getUpper().getPurchasedProvider();
    }

    /**
     * Each call builds a fresh finder, and the return type narrows SkuFinder to SkuFinderImpl.
     */
    @Override
    public SkuFinderImpl getInAppSkuFinder() {
        return new SkuFinderImpl(getUpper().getLogger());
    }

    @Override
    public PurchaseDescrFinder getPurchaseMapFinder() {
        return new PurchaseMapFinderImpl(getUpper().getLogger());
    }

}
