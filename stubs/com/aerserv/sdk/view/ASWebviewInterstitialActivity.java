// Stand-in for the AerServ SDK's ASWebviewInterstitialActivity (an ad service, not rebuilt): the full-screen web ad
// activity.
package com.aerserv.sdk.view;

public class ASWebviewInterstitialActivity extends ASInterstitialActivity {
}
