// Stand-in for the MoPub SDK's HtmlBannerWebView (an ad service, not rebuilt): the web view of an HTML banner.
package com.mopub.mobileads;

import android.content.Context;

public class HtmlBannerWebView extends BaseHtmlWebView {
    public HtmlBannerWebView(Context context) {
        super(context);
    }
}
