// Stand-in for the Amazon Mobile Ads SDK's AdProperties (an ad service, not rebuilt): passed with a loaded ad.
package com.amazon.device.ads;

public class AdProperties {
    AdProperties() {
    }
}
