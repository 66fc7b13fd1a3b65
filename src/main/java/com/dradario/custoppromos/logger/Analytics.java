package com.dradario.custoppromos.logger;

import java.util.Map;

/**
 * Where the library reports promo impressions, clicks and closes.
 */
public interface Analytics {
    void send(String event);

    void send(String event, Map<String, String> params);

    Analytics EMPTY_IMPL = new Analytics() {
        @Override
        public void send(String event) {
        }

        @Override
        public void send(String event, Map<String, String> params) {
        }
    };
}
