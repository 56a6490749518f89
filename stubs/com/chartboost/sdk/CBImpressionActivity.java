// Stand-in for the Chartboost SDK's CBImpressionActivity (an ad service, not rebuilt): the activity of an ad.
package com.chartboost.sdk;

import android.app.Activity;

public class CBImpressionActivity extends Activity {
}
