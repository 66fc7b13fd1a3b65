package com.mopub.common;

import java.util.List;

/**
 * Stand-in for the MoPub ads SDK, which no registry serves: the settings of initialisation.
 */
public class SdkConfiguration {
    private SdkConfiguration() {
    }

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public Builder withMediationSettings(MediationSettings... settings) {
            return this;
        }

        public Builder withNetworksToInit(List<String> networks) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
