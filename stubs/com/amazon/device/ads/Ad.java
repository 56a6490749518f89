// Stand-in for the Amazon Mobile Ads SDK's Ad (an ad service, not rebuilt): the ad that a listener call is about.
package com.amazon.device.ads;

public interface Ad {
}
