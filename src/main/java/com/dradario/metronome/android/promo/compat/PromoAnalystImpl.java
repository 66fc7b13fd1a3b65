package com.dradario.metronome.android.promo.compat;

import com.dradario.custoppromos.logger.Analytics;

import java.util.Map;

import unnamed.AppAnalytics;

/**
 * Passes promo library events straight to the shared AppAnalytics instance, with or without params.
 */
public class PromoAnalystImpl implements Analytics {

    @Override
    public void send(String event) {
        AppAnalytics.getInstance().logEvent(event);
    }

    @Override
    public void send(String event, Map<String, String> params) {
        AppAnalytics.getInstance().logEvent(event, params);
    }

}
