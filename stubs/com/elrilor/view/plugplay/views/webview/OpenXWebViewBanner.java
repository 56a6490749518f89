// Stand-in for the OpenX ad SDK's OpenXWebViewBanner (an ad service, not rebuilt): the view of a banner creative.
package com.elrilor.view.plugplay.views.webview;

import android.content.Context;
import android.widget.FrameLayout;

public class OpenXWebViewBanner extends FrameLayout {
    protected WebViewBase webView;

    public OpenXWebViewBanner(Context context, WebViewBase webView) {
        super(context);
        this.webView = webView;
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
