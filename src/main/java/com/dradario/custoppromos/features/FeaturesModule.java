/*
 * Turns the config JSON into a FeaturesProvider: process reads the features object once, and the
 * returned provider answers every query from it. Features are handed out unresolved, so the caller
 * picks their class later, and the module needs only the library-wide dependencies.
 */
package com.dradario.custoppromos.features;

import com.dradario.custoppromos.Module;
import com.dradario.custoppromos.compat.modules.ConditionsProvider;
import com.dradario.custoppromos.compat.modules.FeaturesProvider;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.di.ModuleDependencies;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import rx.functions.Func0;

/**
 * Gives the app the named feature objects under the config's "features" key.
 */
public class FeaturesModule extends Module<ConditionsProvider, FeaturesProvider, ModuleDependencies> {
    public static final String FEATURES_KEY = "features";
    public static final String IN_APPS_FEATURE = "in_apps";

    @Override
    protected FeaturesProvider process(JSONObject json, ModuleDependencies dependencies, ConditionsProvider input) {
        // A config without a features object, or with a value there that is not an object, gets an
        // empty one, so queries then find nothing instead of failing.
        final JSONObject features = json.optJSONObject(FEATURES_KEY) != null ? json.optJSONObject(FEATURES_KEY) : new JSONObject();
        return new FeaturesProvider() {
            @Override
            public boolean containsFeature(String featureName) {
                // Only object values count as features; a key that holds a number or a string is
                // not one.
                return features.optJSONObject(featureName) != null;
            }

            @Override
            public Set<String> getAllFeaturesContains(String name) {
                Set<String> result = new HashSet<>();
                for (Iterator<String> keys = features.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Matching is by substring and case-sensitive, so the name "promo" matches
                    // both promo_a and summer_promo.
                    if (key.contains(name)) {
                        result.add(key);
                    }
                }
                return result;
            }

            @Override
            public UnresolvedFeature get(String name) {
                JSONObject feature = features.optJSONObject(name);
                return feature == null ? null : new UnresolvedFeature(feature);
            }
        };
    }

    @Override
    protected Func0<ModuleDependencies> mapDependencies(final Func0<DependenciesProvider> dependencies) {
        return ModuleDependencies.upperOnly(dependencies);
    }
}
