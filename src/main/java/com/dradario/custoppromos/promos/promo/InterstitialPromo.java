package com.dradario.custoppromos.promos.promo;

import com.dradario.custoppromos.promos.config.BasePromoConfig;

/**
 * Reports its impression; the app's interstitial interceptor shows the ad.
 */
public class InterstitialPromo extends BasePromo<BasePromoConfig> {
    public InterstitialPromo(BasePromoConfig config) {
        super(config);
    }
}
