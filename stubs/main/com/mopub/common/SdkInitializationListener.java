package com.mopub.common;

/**
 * Stand-in for the MoPub ads SDK, which no registry serves.
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
