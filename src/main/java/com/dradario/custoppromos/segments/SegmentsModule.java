package com.dradario.custoppromos.segments;

import com.dradario.custoppromos.Module;
import com.dradario.custoppromos.compat.modules.ConditionsProvider;
import com.dradario.custoppromos.configure.ConfigurationProvider;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.di.ModuleDependencies;

import org.json.JSONObject;

import rx.functions.Func0;

/**
 * The segments step of the pipe. The config declares no segments, so every user gets the same
 * (empty) conditions.
 */
public class SegmentsModule extends Module<ConfigurationProvider, ConditionsProvider, ModuleDependencies> {
    @Override
    protected ConditionsProvider process(JSONObject json, ModuleDependencies dependencies, ConfigurationProvider input) {
        return new ConditionsProvider() {
        };
    }

    @Override
    protected Func0<ModuleDependencies> mapDependencies(final Func0<DependenciesProvider> dependencies) {
        return ModuleDependencies.upperOnly(dependencies);
    }
}
