// Stand-in for the MoPub SDK's AdAlertGestureListener (an ad service, not rebuilt): gestures on an HTML ad.
package com.mopub.mobileads;

public class AdAlertGestureListener {
}
