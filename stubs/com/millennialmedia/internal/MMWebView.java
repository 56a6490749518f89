// Stand-in for the Millennial Media SDK's MMWebView (an ad service, not rebuilt): an ad's web view and its options.
package com.millennialmedia.internal;

import android.content.Context;
import android.webkit.WebView;

public class MMWebView extends WebView {
    private MMWebViewOptions mOptions;

    public MMWebView(Context context) {
        super(context);
    }

    public static class MMWebViewOptions {
        public boolean interstitial;
    }
}
