// Stand-in for the Smaato SDK's VASTAdActivity (an ad service, not rebuilt): the activity of a video ad.
package com.smaato.soma.video;

import android.app.Activity;

public class VASTAdActivity extends Activity {
    private VASTView mVastView;
}
