/*
 * Reports Millennial Media banner displays, clicks and expansions, but only for WebViews that pass
 * isInterstitialWebView. setupListeners and destroy both pass createBannerParams output to the
 * view-listener calls. On display, reporter fields are collected, combined with the event's
 * entries and stored per WebView without the bid price. On a click, either an expansion is sent,
 * or the stored params are reused (collected again if absent) and combined with the event before a
 * clicked event is sent.
 */
package com.dralatec.traceback.integrations.millennial;

import android.webkit.WebView;

import com.millennialmedia.internal.MMWebView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles banner ad events for Millennial Media
 */
final class MillennialBannerEvents extends MillennialEventBuilder {
    private static long charMask = -1846396411109674226L;
    private static char[] encodedChars = new char[]{};
    /**
     * Computed once when the class loads, from the package of MMWebView.
     */
    private static final String mmPackage = MMWebView.class.getPackage().getName();

    /**
     * Keys are held weakly, so a stored entry is dropped once its WebView is collected.
     */
    private WeakHashMap<WebView, JSONObject> viewParams;

    MillennialBannerEvents(DralatecConnector dralatec) {
        super(dralatec);
        viewParams = new WeakHashMap<WebView, JSONObject>();
    }

    @Override
    public void setupListeners() {
        setupViewListeners(createBannerParams());
    }

    @Override
    public void destroy() {
        removeViewListeners(createBannerParams());

    }

    public void register() {

        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode('\u88ed', 1, 0).intern() + decode('\0', 16, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJson, Object... args) {
                WebView webView = getParam(0, args);
                // Every other WebView is ignored by both handlers.
                if (isInterstitialWebView(webView)) {
                    JSONObject params = collectReporterFields(webView);
                    getAgent().copyJSONEntries(eventJson, params);
                    // Removed after the merge, so the params kept for later clicks never carry
                    // EVENT_KEY_BID_PRICE.
                    params.remove(EVENT_KEY_BID_PRICE);
                    viewParams.put(webView, params);
                    sendEvent(EVENT_AD_DISPLAYED,
                            buildEventJson(eventJson, Advertising.AdType.BANNER, webView));
                }
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decode('\u88ed', 1, 0).intern() + decode('\0', 16, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJson, Object... args) {
                WebView webView = getParam(0, args);
                if (isInterstitialWebView(webView)) {
                    // The expansion path sends at once and neither reads nor updates viewParams.
                    if (eventJson.opt(EVENT_KEY_CLICK_SOURCE).equals(decode('\0', 6, 145).intern())) {
                        sendEvent(EVENT_AD_EXPANDED,
                                buildEventJson(eventJson, Advertising.AdType.BANNER, webView));
                    } else {
                        JSONObject params = viewParams.get(webView);
                        // With no earlier display for this view, the fields are collected now and
                        // the bid price is dropped, so the click gets the same shape of params as
                        // after a display.
                        if (params == null) {
                            params = collectReporterFields(webView);
                            params.remove(EVENT_KEY_BID_PRICE);
                        }
                        getAgent().copyJSONEntries(eventJson, params);
                        sendEvent(EVENT_AD_CLICKED,
                                buildEventJson(eventJson, Advertising.AdType.BANNER, webView));
                    }
                }
            }
        });
    }

    /**
     * Like the listener setup for InMobi banners, but it uses MMWebView's class and package names
     * and adds a boolean entry; the exception itself is passed to LogError.
     */
    private JSONObject createBannerParams() {
        final JSONObject params = new JSONObject();
        try {
            params.put(decode('\0', 15, 17).intern(), MMWebView.class.getName());
            params.put(decode('\0', 13, 32).intern(), mmPackage);
            params.put(decode('\ub395', 14, 45).intern(), decode('\0', 16, 1).intern());
            params.put(decode('\u6f4f', 10, 59).intern(), getWebViewJs());
            params.put(decode('\u00f2', 16, 69).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decode('\0', 31, 85).intern(), decode('\0', 29, 116).intern() + e, e);
        }
        return params;
    }

    // rebuilds a string from the encoded character table
    private static String decode(char key, int length, int offset) {
        // XORs each table entry in the selected slice with i times charMask and with key, keeping
        // 16 bits per char.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * charMask ^ key);
        }
        return new String(chars);
    }
}
