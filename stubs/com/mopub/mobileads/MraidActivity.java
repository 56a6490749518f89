// Stand-in for the MoPub SDK's MraidActivity (an ad service, not rebuilt): an MRAID interstitial's activity.
package com.mopub.mobileads;

import android.app.Activity;

public class MraidActivity extends Activity {
}
