// Stand-in for the OpenX ad SDK's WebViewBanner (an ad service, not rebuilt): the WebView of a banner creative.
package com.elrilor.view.plugplay.views.webview;

import android.content.Context;

public class WebViewBanner extends WebViewBase {
    public WebViewBanner(Context context) {
        super(context);
    }
}
