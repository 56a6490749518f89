// Stand-in for the Tapjoy SDK's ActionHandler (an ad service, not rebuilt): the activity of an MRAID ad's actions.
package com.tapjoy.mraid.view;

import android.app.Activity;

public class ActionHandler extends Activity {
}
