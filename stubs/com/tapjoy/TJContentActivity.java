// Stand-in for the Tapjoy SDK's TJContentActivity (an ad service, not rebuilt): an activity of the SDK's content.
package com.tapjoy;

import android.app.Activity;

public class TJContentActivity extends Activity {
}
