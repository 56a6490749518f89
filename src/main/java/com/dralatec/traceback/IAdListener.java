/*
 * Callbacks for one ad's lifecycle, generic in the ad's view type K and its host type T. Each
 * callback gets the event's JSON data with the view and host, and the click and web-chrome
 * callbacks also get an extra object.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

public interface IAdListener<K, T> {

    void onAdDisplayed(JSONObject data, K view, T host);

    void onAdDisplayedExtra(JSONObject data, K view, T host);

    void onAdClickedFromJs(JSONObject data, K view, Object extra, T host);

    void onAdClicked(JSONObject data, K view, Object extra, T host);

    void onAdClosed(JSONObject data, K view, T host);

    void onViewAttached(JSONObject data, K view, T host);

    void onWebChromeClientEvent(JSONObject data, K view, Object extra, T host);

    void onCustomEvent(JSONObject data, K view, T host);
}
