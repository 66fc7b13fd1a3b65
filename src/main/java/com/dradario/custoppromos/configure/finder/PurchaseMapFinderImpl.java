/*
 * Goes from the config's features object to its in_apps object and resolves that as an
 * InAppsDictionary. Each map entry then becomes a PurchaseDescr, with the key as the id and the
 * value as the product type.
 */
package com.dradario.custoppromos.configure.finder;

import com.dradario.custoppromos.compat.modules.features.InAppsDictionary;
import com.dradario.custoppromos.configure.PurchaseDescr;
import com.dradario.custoppromos.features.FeaturesModule;
import com.dradario.custoppromos.features.UnresolvedFeature;
import com.dradario.custoppromos.logger.Logger;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the products of the "in_apps" feature; a config without it declares none.
 */
public class PurchaseMapFinderImpl implements PurchaseDescrFinder {
    private static final String TAG = "PurchaseMapFinder";
    private final Logger mLogger;

    public PurchaseMapFinderImpl(Logger logger) {
        mLogger = logger;
    }

    @Override
    public Set<PurchaseDescr> findPurchaseSet(JSONObject config) {
        Set<PurchaseDescr> result = new HashSet<>();
        JSONObject features = config.optJSONObject(FeaturesModule.FEATURES_KEY);
        // optJSONObject gives null for a missing value or one that is not an object, so a gap at
        // either level ends in the empty result below.
        JSONObject inApps = features != null ? features.optJSONObject(FeaturesModule.IN_APPS_FEATURE) : null;
        if (inApps == null) {
            return result;
        }
        Map<String, String> products = new UnresolvedFeature(inApps).as(InAppsDictionary.class).toMap();
        // A dictionary whose map is null also yields an empty set, but unlike the early return it
        // still logs a count, here 0.
        if (products != null) {
            for (Map.Entry<String, String> product : products.entrySet()) {
                result.add(new PurchaseDescr(product.getKey(), product.getValue()));
            }
        }
        mLogger.d(TAG, "purchases declared : " + result.size());
        return result;
    }
}
