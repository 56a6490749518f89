// Stand-in for the OpenX ad SDK's WebViewInterstitial (an ad service, not rebuilt): the WebView of an interstitial.
package com.elrilor.view.plugplay.views.webview;

import android.content.Context;

public class WebViewInterstitial extends WebViewBase {
    public WebViewInterstitial(Context context) {
        super(context);
    }
}
