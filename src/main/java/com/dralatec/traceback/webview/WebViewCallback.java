/*
 * Callbacks that WebViewTracker calls on page start, page finish, each loaded resource and each
 * load error it passes on.
 */
package com.dralatec.traceback.webview;

import android.webkit.WebView;

public interface WebViewCallback {

    void onReceivedError(WebView view, String description, String url);

    void onLoadResource(WebView view, String url, boolean redirected);

    void onPageLoadStarted(WebView view);

    void onPageLoadFinished(WebView view, String url);
}
