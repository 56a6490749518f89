// Stand-in for the MoPub SDK's MoPubBrowser (an ad service, not rebuilt): the in-app browser that a click opens.
package com.mopub.common;

import android.app.Activity;

public class MoPubBrowser extends Activity {
}
