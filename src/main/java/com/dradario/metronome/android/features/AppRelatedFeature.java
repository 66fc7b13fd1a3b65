/*
 * Read-only holder for two enable flags, a keyphrase and a refresh rate, exposed only through
 * getters.
 */
package com.dradario.metronome.android.features;

public class AppRelatedFeature {
    private boolean isEpomEnabled;
    private boolean isApprelatedEnabled;
    private String keyphrase;
    private int refreshRate;

    public int getRefreshRate() {
        return refreshRate;
    }

    public String getKeyphrase() {
        return keyphrase;
    }

    public boolean isEpomEnabled() {
        return isEpomEnabled;
    }

    public boolean isApprelatedEnabled() {
        return isApprelatedEnabled;
    }
}
