// Stand-in for the OpenX ad SDK's OpenXWebViewBanner (an ad service, not rebuilt): a banner creative's view, 320x50 dp.
package com.elrilor.view.plugplay.views.webview;

import android.content.Context;
import android.widget.FrameLayout;

public class OpenXWebViewBanner extends FrameLayout {
    protected WebViewBase webView;

    public OpenXWebViewBanner(Context context, WebViewBase webView) {
        super(context);
        this.webView = webView;
        float density = context.getResources().getDisplayMetrics().density;
        addView(webView, new LayoutParams((int) (320 * density), (int) (50 * density)));
    }
}
