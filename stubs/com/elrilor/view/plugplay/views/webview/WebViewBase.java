// Stand-in for the OpenX ad SDK's WebViewBase (an ad service, not rebuilt): the WebView of an HTML creative.
package com.elrilor.view.plugplay.views.webview;

import android.content.Context;
import android.webkit.WebView;

import com.elrilor.view.plugplay.views.AdViewManager;

public class WebViewBase extends WebView {
    public AdViewManager mraidListener;

    public WebViewBase(Context context) {
        super(context);
    }
}
