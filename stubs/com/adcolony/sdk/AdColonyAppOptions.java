// Stand-in for the AdColony SDK's AdColonyAppOptions (an ad service, not rebuilt): consent options, accepted.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return this;
    }
}
