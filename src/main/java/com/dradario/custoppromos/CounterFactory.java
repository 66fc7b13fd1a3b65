/*
 * Builds each counter tag by putting its kind before the name, so promo "sale" gets clicks_sale,
 * impressions_sale and version_sale, while days is a single shared tag.
 */
package com.dradario.custoppromos;

/**
 * Names the counters the promos use; subclasses decide where they are stored.
 */
public abstract class CounterFactory {
    /**
     * Package-visible so that PromoEvent builds the same event_ tags for custom events.
     */
    static final String EVENT_PREFIX = "event_";

    public abstract Counter create(String tag);

    public Counter getClicksCounter(String promoName) {
        return create("clicks_" + promoName);
    }

    public Counter getImpressionsCounter(String promoName) {
        return create("impressions_" + promoName);
    }

    public Counter getVersionCounter(String promoName) {
        return create("version_" + promoName);
    }

    public Counter getForEvent(PromoConstants.DefaultEvents event) {
        return create(EVENT_PREFIX + event.getName());
    }

    public Counter getDaysCounter() {
        return create("days");
    }
}
