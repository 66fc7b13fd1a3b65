/*
 * Passes each ad callback on to a set of listeners after the base class has handled it, and does
 * the same for setLoggable. The set ignores duplicates and does not keep any order of calls. Each
 * dispatch loops over a copy of the set, so a listener may add or remove listeners during a
 * callback without a ConcurrentModificationException; such a change takes effect from the next
 * event.
 */
package com.dradario.android.advt;

import java.util.HashSet;
import java.util.Set;

public final class CompositeAdvtListener extends AdvtListener {
    /**
     * Membership uses equals and hashCode, so adding an equal listener a second time has no
     * effect.
     */
    private Set<AdvtListener> advtListeners = new HashSet<>();

    public final void addListener(AdvtListener advtListener) {
        advtListeners.add(advtListener);
    }

    public final void removeListener(AdvtListener advtListener) {
        advtListeners.remove(advtListener);
    }

    @Override
    public final void onAdLoaded(Advt advt) {
        super.onAdLoaded(advt);
        for (AdvtListener advtListener : new HashSet<>(advtListeners)) {
            advtListener.onAdLoaded(advt);
        }
    }

    @Override
    public final void onAdFailedToLoad(Advt advt, AdvtError error) {
        super.onAdFailedToLoad(advt, error);
        for (AdvtListener advtListener : new HashSet<AdvtListener>(advtListeners)) {
            advtListener.onAdFailedToLoad(advt, error);
        }
    }

    @Override
    public final void onAdOpened(Advt advt) {
        super.onAdOpened(advt);
        for (AdvtListener advtListener : new HashSet<AdvtListener>(advtListeners)) {
            advtListener.onAdOpened(advt);
        }
    }

    @Override
    public final void onAdClosed(Advt advt) {
        super.onAdClosed(advt);
        for (AdvtListener advtListener : new HashSet<AdvtListener>(advtListeners)) {
            advtListener.onAdClosed(advt);
        }
    }

    @Override
    public final void onAdFailedToShow(Advt advt, AdvtError error) {
        super.onAdFailedToShow(advt, error);
        for (AdvtListener advtListener : new HashSet<AdvtListener>(advtListeners)) {
            advtListener.onAdFailedToShow(advt, error);
        }
    }

    @Override
    public final void onAdClicked(Advt advt) {
        super.onAdClicked(advt);
        for (AdvtListener advtListener : new HashSet<AdvtListener>(advtListeners)) {
            advtListener.onAdClicked(advt);
        }
    }

    /**
     * Propagates the logging flag to the listeners registered at the time of the call, not to
     * listeners added later.
     */
    @Override
    public final void setLoggable(boolean loggable) {
        super.setLoggable(loggable);
        for (AdvtListener advtListener : new HashSet<AdvtListener>(advtListeners)) {
            advtListener.setLoggable(loggable);
        }
    }
}
