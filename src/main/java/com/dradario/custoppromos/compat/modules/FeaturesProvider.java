/*
 * Declares name-based feature lookups: whether a feature exists, a set of related names, and the
 * unresolved feature itself.
 */
package com.dradario.custoppromos.compat.modules;

import com.dradario.custoppromos.features.UnresolvedFeature;

import java.util.Set;

public interface FeaturesProvider {
    boolean containsFeature(String featureName);

    Set<String> getAllFeaturesContains(String name);

    UnresolvedFeature get(String name);

    /**
     * A provider that has no features. It returns null, not an empty set, from
     * getAllFeaturesContains, so callers need a null check before iterating.
     */
    FeaturesProvider EMPTY = new FeaturesProvider() {
        @Override
        public boolean containsFeature(String featureName) {
            return false;
        }

        @Override
        public Set<String> getAllFeaturesContains(String name) {
            return null;
        }

        @Override
        public UnresolvedFeature get(String name) {
            return null;
        }
    };
}
