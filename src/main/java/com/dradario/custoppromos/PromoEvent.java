package com.dradario.custoppromos;

/**
 * A named event that promos wait for; each event name has its own counter.
 */
public class PromoEvent {
    private final String mName;

    public PromoEvent(String name) {
        mName = name;
    }

    public static PromoEvent createEvent(PromoConstants.DefaultEvents event) {
        return new PromoEvent(event.getName());
    }

    public String getName() {
        return mName;
    }

    public Counter getCounter(CounterFactory factory) {
        return factory.create(CounterFactory.EVENT_PREFIX + mName);
    }

    @Override
    public String toString() {
        return "PromoEvent{" + mName + "}";
    }
}
