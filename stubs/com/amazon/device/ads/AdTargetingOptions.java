// Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions (an ad service, not rebuilt).
package com.amazon.device.ads;

public class AdTargetingOptions {
}
