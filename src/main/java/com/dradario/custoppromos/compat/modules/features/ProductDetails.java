/*
 * Pairs an in-app product id with its product type, each under its own key.
 */
package com.dradario.custoppromos.compat.modules.features;

import unnamed.PrefKey;

public class ProductDetails {
    @PrefKey(value = "product_id")
    public String productId;
    @PrefKey(value = "product_type")
    public String productType;
}
