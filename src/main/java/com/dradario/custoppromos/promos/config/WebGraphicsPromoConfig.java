package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.CounterFactory;

import org.json.JSONObject;

/**
 * A promo page ("url") shown in a web view.
 */
public class WebGraphicsPromoConfig extends BasePromoConfig {
    public WebGraphicsPromoConfig(JSONObject json, CounterFactory counterFactory) {
        super(json);
    }

    public String getUrl() {
        return getString("url");
    }
}
