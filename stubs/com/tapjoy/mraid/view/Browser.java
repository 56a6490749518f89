// Stand-in for the Tapjoy SDK's Browser (an ad service, not rebuilt): the activity of the in-app browser.
package com.tapjoy.mraid.view;

import android.app.Activity;

public class Browser extends Activity {
}
