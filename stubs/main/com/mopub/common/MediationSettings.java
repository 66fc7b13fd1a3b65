package com.mopub.common;

/**
 * Stand-in for the MoPub ads SDK, which no registry serves: settings for one mediated network.
 */
public interface MediationSettings {
}
