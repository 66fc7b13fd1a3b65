package com.dradario.android.advt;

import android.app.Activity;

/**
 * A full-screen ad. Once closed it is loaded again for the next time, unless a subclass says
 * otherwise.
 */
public abstract class Interstitial<T> extends Advt<T> {
    public Interstitial(Activity activity) {
        this(activity, AdvtType.INTERSTITIAL_STATIC);
    }

    public Interstitial(Activity activity, AdvtType type) {
        super(activity, type);
    }

    public boolean isPrecacheOnClose() {
        return true;
    }

    @Override
    public void show(Activity activity) {
        show();
    }

    @Override
    public abstract void show();
}
