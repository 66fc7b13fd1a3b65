/*
 * Declares what the configuration module needs beyond the base module dependencies: a function
 * that turns declared purchases into a stream of purchased ids, and finders for SKUs and purchase
 * descriptors.
 */
package com.dradario.custoppromos.configure;

import rx.Observable;
import rx.functions.Func1;
import com.dradario.custoppromos.configure.finder.PurchaseDescrFinder;
import com.dradario.custoppromos.configure.finder.SkuFinder;
import com.dradario.custoppromos.di.ModuleDependencies;

import java.util.Set;

public interface ConfigurationDependencies extends ModuleDependencies {
    Func1<Set<PurchaseDescr>, Observable<Set<String>>> getPurchasesProvider();

    SkuFinder getInAppSkuFinder();

    PurchaseDescrFinder getPurchaseMapFinder();
}
