package com.mopub.common.privacy;

/**
 * Stand-in for the MoPub ads SDK, which no registry serves.
 */
public enum ConsentStatus {
    UNKNOWN
}
