package com.dralatec.traceback;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Told of the ads shown in an Activity that a listener hands to
 * {@link ConnectorAdListener#setupActivityAdHandler}; each call does nothing unless overridden.
 */
public class ActivityAdListener {

    public void onAdDisplayed(JSONObject data, WebView webView, Activity activity) {
    }

    public void onAdClicked(JSONObject data, WebView webView, Object extra, Activity activity) {
    }

    public void onAdClosed(JSONObject data, WebView webView, Activity activity) {
    }
}
