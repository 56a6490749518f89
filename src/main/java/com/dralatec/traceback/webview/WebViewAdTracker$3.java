package com.dralatec.traceback.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IWebViewAdListener;

import org.json.JSONObject;

final class WebViewAdTracker$3 implements IWebViewAdListener {
    private WebViewAdTracker tracker;

    WebViewAdTracker$3(final WebViewAdTracker tracker) {
        this.tracker = tracker;
    }
    
    @Override
    public final void onAdClicked(final JSONObject jsonObject, final Object view, final Object o, final Object host) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) host;
        this.tracker.onAdClicked(jsonObject, webView, o, activity);
    }
    
    @Override
    public final void onAdClickedFromJs(final JSONObject jsonObject, final Object view, final Object o, final Object host) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) host;
        this.tracker.onAdClickedFromJs(jsonObject, webView, o, activity);
    }
    
    @Override
    public final void onAdClosed(final JSONObject jsonObject, final Object view, final Object host) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) host;
        this.tracker.onAdClosed(jsonObject, webView, activity);
    }
    
    @Override
    public final void onAdDisplayed(final JSONObject jsonObject, final Object view, final Object host) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) host;
        this.tracker.onAdDisplayed(jsonObject, webView, activity);
    }
    
    @Override
    public final void onAdDisplayedExtra(final JSONObject jsonObject, final Object view, final Object host) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) host;
        this.tracker.onAdDisplayedExtra(jsonObject, webView, activity);
    }
    
    @Override
    public final void onCustomEvent(final JSONObject jsonObject, final Object view, final Object host) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) host;
        this.tracker.onCustomEvent(jsonObject, webView, activity);
    }
    
    @Override
    public final void onViewAttached(final JSONObject jsonObject, final Object view, final Object host) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) host;
        this.tracker.onViewAttached(jsonObject, webView, activity);
    }
    
    @Override
    public final void onWebChromeClientEvent(final JSONObject jsonObject, final Object view, final Object o, final Object host) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) host;
        this.tracker.onWebChromeClientEvent(jsonObject, webView, o, activity);
    }
}
