package com.dradario.custoppromos.promos.promo;

import com.dradario.custoppromos.promos.config.CustomActionConfig;

/**
 * Reports its impression; the app's custom action interceptor shows it.
 */
public class CustomActionPromo extends BasePromo<CustomActionConfig> {
    public CustomActionPromo(CustomActionConfig config) {
        super(config);
    }
}
