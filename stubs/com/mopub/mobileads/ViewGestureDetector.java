// Stand-in for the MoPub SDK's ViewGestureDetector (an ad service, not rebuilt): touches on an HTML ad.
package com.mopub.mobileads;

public class ViewGestureDetector {
}
