// Stand-in for the MoPub SDK's BaseHtmlWebView (an ad service, not rebuilt): the web view of an HTML ad.
package com.mopub.mobileads;

import android.content.Context;
import android.webkit.WebView;

public class BaseHtmlWebView extends WebView {
    public BaseHtmlWebView(Context context) {
        super(context);
    }

    public boolean wasClicked() {
        return false;
    }
}
