package com.dralatec.traceback.webview;

import android.webkit.WebView;

public interface WebViewCallback {

    void onReceivedError(WebView view, String description, String url);

    void onLoadResource(WebView view, String url, boolean redirected);

    void onPageStarted2(WebView view);

    void onPageFinished2(WebView view, String url);
}
