// Stand-in for the Millennial Media SDK's MMActivity (an ad service, not rebuilt): the activity of full-screen ads (the
// stand-in ads show a dialog instead).
package com.millennialmedia.internal;

import android.app.Activity;

public class MMActivity extends Activity {
}
