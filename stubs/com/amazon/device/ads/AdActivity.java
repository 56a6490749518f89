// Stand-in for the Amazon Mobile Ads SDK's AdActivity (an ad service, not rebuilt): the activity of full-screen ads and
// of the in-app browser (the stand-in ads show a dialog instead).
package com.amazon.device.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
