package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.CounterFactory;

import org.json.JSONObject;

/**
 * An alert: title, text, an action button that opens the url, and a cancel button.
 */
public class SimpleAlertPromoConfig extends BasePromoConfig {
    public SimpleAlertPromoConfig(JSONObject json, CounterFactory counterFactory) {
        super(json);
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getButtonAction() {
        return getString("buttonAction");
    }

    public String getButtonCancel() {
        return getString("buttonCancel");
    }

    public String getUrl() {
        return getString("url");
    }
}
