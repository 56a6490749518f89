// Stand-in for the Facebook Audience Network SDK's Ad (an ad service, not rebuilt): what every ad is.
package com.facebook.ads;

public interface Ad {
}
