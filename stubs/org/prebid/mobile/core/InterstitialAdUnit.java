// Stand-in for the Prebid Mobile SDK's InterstitialAdUnit (an ad service, not rebuilt).
package org.prebid.mobile.core;

public class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String code, String configId) {
    }
}
