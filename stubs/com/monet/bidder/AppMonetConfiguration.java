// Stand-in for the AppMonet SDK's AppMonetConfiguration (an ad service, not rebuilt): built and passed to init.
package com.monet.bidder;

public final class AppMonetConfiguration {
    private AppMonetConfiguration() {
    }

    public static final class Builder {
        public Builder applicationId(String applicationId) {
            return this;
        }

        public AppMonetConfiguration build() {
            return new AppMonetConfiguration();
        }
    }
}
