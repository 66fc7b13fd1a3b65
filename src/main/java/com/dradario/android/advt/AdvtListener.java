package com.dradario.android.advt;

import android.util.Log;

/**
 * Receives what happens to ads; each event is written to the log while loggable. Subclasses
 * override the events they need and call super.
 */
public class AdvtListener {
    private static final String TAG = "Ads";
    private boolean loggable = true;

    public void setLoggable(boolean loggable) {
        this.loggable = loggable;
    }

    private void log(String event, Advt advt, AdvtError error) {
        if (loggable) {
            Log.d(TAG, event + " " + (advt != null ? advt.getType() : null) + (error != null ? " " + error : ""));
        }
    }

    public void onAdLoaded(Advt advt) {
        log("loaded", advt, null);
    }

    public void onAdFailedToLoad(Advt advt, AdvtError error) {
        log("failed to load", advt, error);
    }

    public void onAdOpened(Advt advt) {
        log("opened", advt, null);
    }

    public void onAdFailedToShow(Advt advt, AdvtError error) {
        log("failed to show", advt, error);
    }

    public void onAdClicked(Advt advt) {
        log("clicked", advt, null);
    }

    public void onAdClosed(Advt advt) {
        log("closed", advt, null);
    }
}
