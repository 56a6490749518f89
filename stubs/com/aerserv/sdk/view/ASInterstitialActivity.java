// Stand-in for the AerServ SDK's ASInterstitialActivity (an ad service, not rebuilt): the full-screen ad activity
// (the stand-in ads show a dialog instead).
package com.aerserv.sdk.view;

import android.app.Activity;

import com.aerserv.sdk.controller.listener.ProviderListener;

public class ASInterstitialActivity extends Activity {
    private ProviderListener mProviderListener;
}
