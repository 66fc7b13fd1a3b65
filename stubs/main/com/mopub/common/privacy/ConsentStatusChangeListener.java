package com.mopub.common.privacy;

/**
 * Stand-in for the MoPub ads SDK, which no registry serves.
 */
public interface ConsentStatusChangeListener {
    void onConsentStateChange(ConsentStatus oldStatus, ConsentStatus newStatus, boolean canCollectPersonalInformation);
}
