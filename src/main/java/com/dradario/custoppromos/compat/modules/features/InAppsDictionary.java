/*
 * Turns the in-app product list read under the in_apps_set key into a map from product id to
 * product type.
 */
package com.dradario.custoppromos.compat.modules.features;

import java.util.HashMap;
import java.util.Map;

import unnamed.PrefKey;

public class InAppsDictionary {

    @PrefKey(value = "in_apps_set")
    ProductDetails[] productsDetails;

    public Map<String, String> toMap() {
        // Returns null, not an empty map, when no list was set. A repeated product id keeps the
        // type of its last entry.
        if (productsDetails == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (ProductDetails details : productsDetails) {
            result.put(details.productId, details.productType);
        }
        return result;
    }
}
