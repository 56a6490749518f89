// Stand-in for the Smaato SDK's CustomWebView (an ad service, not rebuilt): the WebView an ad is shown in.
package com.smaato.soma.internal.views;

import android.content.Context;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
    }
}
