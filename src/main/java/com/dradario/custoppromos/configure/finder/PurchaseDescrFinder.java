/*
 * Collects the in-app products that a JSON config declares, as a set.
 */
package com.dradario.custoppromos.configure.finder;

import com.dradario.custoppromos.configure.PurchaseDescr;

import org.json.JSONObject;

import java.util.Set;

public interface PurchaseDescrFinder {
    Set<PurchaseDescr> findPurchaseSet(JSONObject config);
}
