// Stand-in for the MoPub SDK's MraidVideoPlayerActivity (an ad service, not rebuilt): the activity that plays a VAST video.
package com.mopub.mobileads;

import android.app.Activity;

public class MraidVideoPlayerActivity extends Activity {
}
