// Stand-in for the MoPub SDK's SdkConfiguration (an ad service, not rebuilt): the set-up passed to initializeSdk.
package com.mopub.common;

public class SdkConfiguration {
    private SdkConfiguration() {
    }

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
