// Stand-in for the OpenX ad SDK's AdBrowserActivity (an ad service, not rebuilt): the in-app browser's activity.
package com.elrilor.view.plugplay.views.browser;

import android.app.Activity;

public class AdBrowserActivity extends Activity {
}
