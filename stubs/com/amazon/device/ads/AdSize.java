// Stand-in for the Amazon Mobile Ads SDK's AdSize (an ad service, not rebuilt).
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_728x90 = new AdSize();
    public static final AdSize SIZE_320x50 = new AdSize();

    private AdSize() {
    }
}
