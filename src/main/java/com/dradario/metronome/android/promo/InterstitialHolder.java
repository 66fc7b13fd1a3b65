/*
 * Contract for an object that shows an interstitial and runs a given task on return to the
 * foreground.
 */
package com.dradario.metronome.android.promo;

public interface InterstitialHolder {
    void showInterstitial();
    void setEnterForegroundListener(Runnable enterForegroundTask);
}
