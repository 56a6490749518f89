// Stand-in for the InMobi SDK's InMobiAdActivity (an ad service, not rebuilt): the activity of full-screen and
// expanded ads (the stand-in ads show a dialog instead).
package com.inmobi.rendering;

import android.app.Activity;

import com.inmobi.ads.AdContainer;

public class InMobiAdActivity extends Activity {
    private AdContainer mAdContainer;
}
