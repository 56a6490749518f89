// Stand-in for the MoPub SDK's MoPubActivity (an ad service, not rebuilt): an interstitial's activity.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubActivity extends Activity {
}
