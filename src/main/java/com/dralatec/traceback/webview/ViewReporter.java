package com.dralatec.traceback.webview;

import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;

/**
 * Logs the ad web views that are shown, with the app and the kind of SDK they belong to.
 */
final class ViewReporter {

    private final String appId;
    private final String sdkType;

    ViewReporter(String appId, String sdkType) {
        this.appId = appId;
        this.sdkType = sdkType;
    }

    void report(WebView webView) {
        LogUtils.LogDebug("ViewReporter", sdkType + " " + appId + " shows " + webView.getUrl());
    }
}
