// Stand-in for the Prebid Mobile SDK's BannerAdUnit (an ad service, not rebuilt).
package org.prebid.mobile.core;

public class BannerAdUnit extends AdUnit {
    public BannerAdUnit(String code, String configId) {
    }

    public void addSize(int width, int height) {
    }
}
