package com.dradario.custoppromos;

/**
 * A stored count of events, clicks, impressions, days or versions.
 */
public abstract class Counter {
    public abstract int get();

    public abstract void set(int value);

    public void increment() {
        set(get() + 1);
    }
}
