package com.dradario.custoppromos.promos.config;

import org.json.JSONObject;

/**
 * A promo that the app shows itself, through an interceptor of custom actions.
 */
public class CustomActionConfig extends BasePromoConfig {
    public CustomActionConfig(JSONObject json) {
        super(json);
    }
}
