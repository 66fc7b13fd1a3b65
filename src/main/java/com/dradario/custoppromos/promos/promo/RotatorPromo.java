package com.dradario.custoppromos.promos.promo;

import com.dradario.custoppromos.promos.config.BasePromoConfig;

/**
 * The base of the promos that the library shows itself.
 */
public abstract class RotatorPromo<T extends BasePromoConfig> extends BasePromo<T> {
    RotatorPromo(T config) {
        super(config);
    }
}
