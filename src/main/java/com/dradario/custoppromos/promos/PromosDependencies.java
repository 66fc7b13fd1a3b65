/*
 * Extends the module dependencies with what promos need: persistent counters, a check for
 * installed packages, and the image precache.
 */
package com.dradario.custoppromos.promos;

import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.di.ModuleDependencies;
import com.dradario.custoppromos.promos.cache.Precache;
import com.dradario.custoppromos.promos.config.SimpleCrossPromoConfig;

public interface PromosDependencies extends ModuleDependencies {
    CounterFactory getCounterFactory();

    SimpleCrossPromoConfig.PackageFilter getPackageFilter();

    Precache getPrecache();
}
