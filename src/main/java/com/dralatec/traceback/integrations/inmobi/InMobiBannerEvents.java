/*
 * Reports InMobi banner displays, clicks and expansions by tying each event to the WebView that
 * raised it. setupListeners and destroy both pass createBannerParams output to the view-listener
 * calls, and register installs two LocalEvent handlers. The displayed handler keeps the event JSON
 * and an ad hash read from the enclosing InMobiBanner, in weak maps keyed by WebView. The clicked
 * handler reads those entries back, so a click is only fully described if a display was seen first
 * for the same WebView.
 */
package com.dralatec.traceback.integrations.inmobi;

import android.view.View;
import android.webkit.WebView;

import com.inmobi.ads.InMobiBanner;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles banner ad events for InMobi
 */
final class InMobiBannerEvents extends InMobiAdListener {
    private static long charMask = -7025010796232838619L;
    private static char[] encodedChars = {};

    /**
     * Both maps hold their WebView keys weakly, so entries go away once a view is collected; the
     * displayed handler writes them and the clicked handler only reads them.
     */
    private Map<WebView, JSONObject> viewParams;
    private Map<WebView, String> viewAdHashes;

    InMobiBannerEvents(DralatecConnector agent) {
        super(agent);
        viewParams = new WeakHashMap<WebView, JSONObject>();
        viewAdHashes = new WeakHashMap<WebView, String>();
    }

    @Override
    public void setupListeners() {
        setupViewListeners(createBannerParams());
    }

    @Override
    public void destroy() {
        // Rebuilds the same params that setupListeners used, so removeViewListeners gets values
        // matching the setup call.
        removeViewListeners(createBannerParams());
    }

    public void register() {
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode('\u1df6', 1, 0).intern() + decode('\0', 12, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJson, Object... args) {
                WebView webView = getParam(0, args);
                viewParams.put(webView, getAgent().copyJSONObject(eventJson, true));
                // iterate up the parents until we find the container InMobiBanner view
                View candidate = webView;
                // Climbs getParent from the WebView until it reaches the nearest InMobiBanner
                // ancestor or runs out of parents.
                while (candidate != null && !(candidate instanceof InMobiBanner)) {
                    candidate = (View) candidate.getParent();
                }
                // The hash is cached per WebView so that later click and expand events report the
                // same value as the display.
                String adHash = readLongField(getExecutorFieldValue((InMobiBanner) candidate));
                viewAdHashes.put(webView, adHash);
                sendEvent(EVENT_AD_DISPLAYED, buildEventObject(eventJson, Advertising.AdType.BANNER, adHash));
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decode('\u1df6', 1, 0).intern() + decode('\0', 12, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJson, Object... args) {
                WebView webView = getParam(0, args);
                // Both lookups give null for a WebView with no prior displayed event; params is
                // null-checked below, while adHash is passed on unchanged.
                JSONObject params = viewParams.get(webView);
                String adHash = viewAdHashes.get(webView);
                // One click source is treated as an expansion: state is stored under the event's
                // own ad hash along with the banner's hash and params, and an expanded event is
                // sent instead of a clicked one.
                if (eventJson.opt(EVENT_KEY_CLICK_SOURCE).equals(decode('\0', 6, 134).intern())) {
                    storeEventState(eventJson.optString(EVENT_KEY_AD_HASH),
                            Advertising.AdType.BANNER, adHash, params, true);
                    sendEvent(EVENT_AD_EXPANDED, buildEventObject(eventJson, Advertising.AdType.BANNER, adHash));
                } else {
                    if (params != null) {
                        getAgent().copyJSONEntries(eventJson, params);
                    }
                    sendEvent(EVENT_AD_CLICKED, buildEventObject(eventJson, Advertising.AdType.BANNER, adHash));
                }
            }
        });
    }


    /**
     * Puts the InMobiBanner class name and the getWebViewJs value, together with decoded keys and
     * values, into one object; on JSONException it logs and still returns the partly filled
     * object.
     */
    private JSONObject createBannerParams() {
        final JSONObject params = new JSONObject();
        try {
            params.put(decode('\uee28', 15, 13).intern(), InMobiBanner.class.getName());
            params.put(decode('\u3cb0', 13, 28).intern(), decode('\u5d6b', 10, 41).intern());
            params.put(decode('\0', 14, 51).intern(), decode('\0', 12, 1).intern());
            params.put(decode('\u683e', 10, 65).intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decode('\0', 27, 75).intern(),
                    decode('\0', 29, 102).intern() + e + decode('\0', 3, 131).intern() + e.getLocalizedMessage());
        }
        return params;
    }

    // rebuilds a string from the encoded character table
    private static String decode(char key, int length, int offset) {
        // Each output char is the table entry XORed with i times charMask and with key, and the
        // cast keeps the low 16 bits; offset and length select a slice of encodedChars.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * charMask ^ key);
        }
        return new String(chars);
    }
}
