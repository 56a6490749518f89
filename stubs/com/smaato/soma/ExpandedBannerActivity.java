// Stand-in for the Smaato SDK's ExpandedBannerActivity (an ad service, not rebuilt): the activity of an opened banner.
package com.smaato.soma;

import android.app.Activity;

public class ExpandedBannerActivity extends Activity {
}
