// Stand-in for the Smaato SDK's InterstitialActivity (an ad service, not rebuilt): the activity of an interstitial.
package com.smaato.soma.interstitial;

import android.app.Activity;

public class InterstitialActivity extends Activity {
}
