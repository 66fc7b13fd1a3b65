package com.dradario.custoppromos.promos.promo;

import com.dradario.custoppromos.promos.config.SimpleCrossPromoConfig;

/**
 * The alert that offers another app.
 */
public class SimpleCrossPromo extends SimpleAlertPromo {
    public SimpleCrossPromo(SimpleCrossPromoConfig config) {
        super(config);
    }
}
