package com.mopub.common;

import java.util.List;

/**
 * Stand-in for the MoPub ads SDK, which no registry serves: the settings of initialisation.
 */
public class SdkConfiguration {
    public final String adUnitId;
    public final List<String> networks;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        networks = builder.networks;
    }

    public static class Builder {
        private final String adUnitId;
        private List<String> networks;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withMediationSettings(MediationSettings... settings) {
            return this;
        }

        public Builder withNetworksToInit(List<String> networks) {
            this.networks = networks;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
