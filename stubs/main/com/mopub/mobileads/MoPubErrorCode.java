package com.mopub.mobileads;

/**
 * Stand-in for the MoPub ads SDK, which no registry serves.
 */
public enum MoPubErrorCode {
    NO_FILL, NETWORK_NO_FILL
}
