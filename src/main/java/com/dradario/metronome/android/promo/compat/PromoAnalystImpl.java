package com.dradario.metronome.android.promo.compat;

import com.dradario.custoppromos.logger.Analytics;

import java.util.Map;

import unnamed.Analytics2;

/**
 * Passes promo library events straight to the shared Analytics2 instance, with or without params.
 */
public class PromoAnalystImpl implements Analytics {

    @Override
    public void send(String event) {
        Analytics2.getInstance().logEvent(event);
    }

    @Override
    public void send(String event, Map<String, String> params) {
        Analytics2.getInstance().logEvent(event, params);
    }

}
