/*
 * Connects AerServ banner ads to the agent's event pipeline. setupListeners and destroy attach and
 * detach view listeners using a parameter object from buildBannerParams. register subscribes
 * handlers to a displayed event and a clicked event. Both handlers walk up from the firing WebView
 * to its AerServBanner. handleAdDisplayed keeps a copy of any event carrying a final URL,
 * destination URL or advertiser id in the inherited pendingEvents map, keyed by ad hash, and the
 * click handler merges that copy back in before it sends the click. The static counters are shared
 * by every method and every instance.
 */
package com.dralatec.traceback.integrations.aerserv;

import android.view.View;
import android.webkit.WebView;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the agent, pendingEvents, the event-key constants and the sending helpers from
 * AerServAdListener, and reaches them through both this and the captured integration reference.
 */
final class AerServBannerIntegration extends AerServAdListener {

    /**
     * Used only in decodeString2, where it is multiplied by the character position, so it never
     * changes the first character of a decoded string.
     */
    private static long sKey = -2612679348249171768L;
    /**
     * Source characters for decodeString2; each string occupies the range from its offset to
     * offset plus length.
     */
    private static char[] encodedTable = { };
    // Counters driving the branch conditions below; sIndexA stays even and sIndexB odd,
    // so the branches that throw are never taken.
    private static int sIndexA = 0;
    private static int sIndexB = 1;

    AerServBannerIntegration(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Both branches attach listeners with the same freshly built parameters; the counter only
     * decides which branch runs.
     */
    @Override
    public final void setupListeners() {
        sIndexB = (sIndexA + 105) % 128;
        if (sIndexB % 2 != 0) {
            setupViewListeners(buildBannerParams());
        } else {
            setupViewListeners(buildBannerParams());
            ((Object) null).hashCode();
        }
    }

    public final void register() {

        // The anonymous LocalEvent handlers below use this reference to reach the instance's
        // helpers and inherited constants.
        final AerServBannerIntegration integration = this;

        // The displayed-event name is its base constant followed by two decoded suffixes; the
        // click event name below gets the same two suffixes.
        String jsEvent = new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).
                append(decodeString2('\u4675', 1, 0).intern()).
                append(decodeString2('\u6278', 13, 1).intern()).
                toString();
        registerForEvent(jsEvent, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject webViewEvent, Object... params) {
                // The first event parameter is expected to be the WebView. If no banner is found,
                // bannerToJson returns an empty object and getPlacementId returns null.
                final WebView webView = (WebView) getParam(0, params);
                final AerServBanner banner = findBanner(webView);

                final JSONObject bannerJson = integration.bannerToJson(banner);
                // Only when the event has none of advertiser id, destination URL or final URL is
                // the ad markup passed to invokeUtilsJs, and the handler returns early. If any one
                // of those keys is present, the display is reported at once through
                // handleAdDisplayed.
                if (!webViewEvent.has(integration.EVENT_KEY_ADVERTISER_ID)
                        && !webViewEvent.has(integration.EVENT_KEY_DESTINATION_URL)) {
                    sIndexB = (sIndexA + 107) % 128;
                    boolean hasFinalUrl = webViewEvent.has(integration.EVENT_KEY_FINAL_URL);
                    if (sIndexB % 2 == 0) {
                        ((Object) null).hashCode();
                    }
                    if (!hasFinalUrl) {
                        integration.invokeUtilsJs(webViewEvent, integration.findAdMarkup(banner),
                                bannerJson);
                        sIndexA = (sIndexB + 117) % 128;
                        return;
                    }
                }

                integration.handleAdDisplayed(webViewEvent, bannerJson);
            }
        });

        String jsClickEvent = new StringBuilder().append(EVENT_INTG_AD_CLICKED).
                append(decodeString2('\u4675', 1, 0).intern()).
                append(decodeString2('\u6278', 13, 1).intern()).
                toString();
        registerForEvent(jsClickEvent, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject webViewEvent, Object... params) {
                sIndexA = (sIndexB + 9) % 128;
                final WebView webView = (WebView) getParam(0, params);

                // A pending entry exists only if an earlier display for this hash carried URLs or
                // an advertiser id. Its entries and the click event are combined through
                // copyJSONEntries before the click is sent, and the entry stays in the map here.
                final String adHash = webViewEvent.optString(integration.EVENT_KEY_AD_HASH);
                if (integration.pendingEvents.get(adHash) != null) {
                    sIndexB = (sIndexA + 37) % 128;
                    if (sIndexB % 2 != 0) {
                        integration.getAgent().copyJSONEntries(webViewEvent,
                                integration.pendingEvents.get(adHash));

                        final AerServBanner banner = findBanner(webView);
                        integration.sendEvent(integration.EVENT_AD_CLICKED,
                                integration.buildEventJson(webViewEvent,
                                Advertising.AdType.BANNER, integration.getPlacementId(banner)));
                        return;
                    } else {
                        integration.getAgent().copyJSONEntries(webViewEvent,
                                integration.pendingEvents.get(adHash));
                        ((Object) null).hashCode();
                    }
                }

                // Reached when no pending entry exists; the click is still sent, with a null
                // placement id if no banner encloses the WebView.
                final AerServBanner banner = findBanner(webView);
                integration.sendEvent(integration.EVENT_AD_CLICKED,
                        integration.buildEventJson(webViewEvent,
                        Advertising.AdType.BANNER, integration.getPlacementId(banner)));
            }
        });

        sIndexA = (sIndexB + 89) % 128;
    }

    @Override
    public final void destroy() {
        // Builds a new parameter object in the same way as setupListeners, so the listeners
        // removed match the ones attached.
        sIndexB = (sIndexA + 89) % 128;
        if (sIndexB % 2 != 0) {
            removeViewListeners(buildBannerParams());
        } else {
            removeViewListeners(buildBannerParams());
            ((Object) null).hashCode();
        }
    }

    @Override
    final void onResultReady(JSONObject webViewEvent, JSONObject nativeEvent) {
        sIndexB = (sIndexA + 19) % 128;
        handleAdDisplayed(webViewEvent, nativeEvent);
        sIndexB = (sIndexA + 93) % 128;
    }

    @Override
    final void reportError(JSONObject webViewEvent, JSONObject nativeEvent, String key,
                                 Throwable cause) {
        sIndexB = (sIndexA + 107) % 128;
        // The parent records the error first, then the display is reported as usual.
        super.reportError(webViewEvent, nativeEvent, key, cause);
        handleAdDisplayed(webViewEvent, nativeEvent);
        sIndexA = (sIndexB + 81) % 128;
    }

    @Override
    final void onEmptyResult(JSONObject webViewEvent, JSONObject nativeEvent) {
        sIndexB = (sIndexA + 15) % 128;
        handleAdDisplayed(webViewEvent, nativeEvent);
        sIndexB = (sIndexA + 47) % 128;
        if (sIndexB % 2 == 0) {
            int quotient = 77 / 0;
        }
        return;
    }

    /**
     * Fills five entries: the banner class name, a decoded string value, two true flags and the
     * script from getWebViewJs. On a JSONException the error is logged and the partly filled
     * object is still returned.
     */
    private JSONObject buildBannerParams() {
        JSONObject params = new JSONObject();
        try {
            params.put(decodeString2('\u18d0', 15, 14).intern(), AerServBanner.class.getName());
            params.put(decodeString2('\u6fe5', 14, 29).intern(), decodeString2('\u6278', 13, 1)
                    .intern());
            params.put(decodeString2('\0', 16, 43).intern(), true);
            params.put(decodeString2('\0', 10, 59).intern(), getWebViewJs());
            params.put(decodeString2('\0', 27, 69).intern(), true);
            sIndexB = (sIndexA + 87) % 128;
        } catch (JSONException e) {
            LogUtils.LogError(decodeString2('\ua8dc', 28, 96).intern(),
                    new StringBuilder().
                            append(decodeString2('\u7983', 29, 124).intern()).
                            append(e).
                            append(decodeString2('\u41b9', 3, 153).intern()).
                            append(e.getLocalizedMessage()).
                            toString());
        }
        sIndexB = (sIndexA + 93) % 128;
        return params;
    }

    /**
     * Returns an empty object for a null banner. On a JSONException the error is reported, and
     * entries put before the failure remain.
     */
    private JSONObject bannerToJson(AerServBanner banner) {
        JSONObject bannerParams = new JSONObject();
        if (banner != null) {
            sIndexB = (sIndexA + 83) % 128;
            try {
                JSONObject currencyJson;
                if (sIndexB % 2 == 0) {
                    currencyJson = currencyToJson(banner);
                    bannerParams.put(decodeString2('\u8f6f', 5, 974).intern(),
                            currencyJson);
                } else {
                    currencyJson = currencyToJson(banner);
                    bannerParams.put(decodeString2('\u8f6f', 5, 156).intern(),
                            currencyJson);
                }

                // The price field is copied only when the currency object exists and contains it,
                // and it is stored as a double under EVENT_KEY_BID_PRICE.
                if (currencyJson != null
                        && currencyJson.has(decodeString2('\ud40d', 4, 161).intern())) {
                    bannerParams.put(EVENT_KEY_BID_PRICE, currencyJson.optDouble
                            (decodeString2('\ud40d', 4, 161).intern()));
                }

                // handleAdDisplayed reads the placement id and currency back under the same
                // decoded keys (offsets 165 and 156), so these keys must stay in step.
                bannerParams.put(decodeString2('\0', 5, 165).intern(),
                        getPlacementId(banner));
            } catch (JSONException e) {
                getAgent().sendErrorForIntegration(decodeString2('\ua8dc', 28, 96).intern(),
                        decodeString2('\0', 25, 170).intern(), decodeString2('\uf935', 7, 195)
                                .intern(), e);
            }
        }

        sIndexB = (sIndexA + 69) % 128;

        return bannerParams;
    }

    /**
     * nativeEvent must not be null. A missing placement id becomes null, and a missing currency
     * object becomes null.
     */
    private void handleAdDisplayed(JSONObject webViewEvent, JSONObject nativeEvent) {
        String placementId = nativeEvent.optString(decodeString2('\0', 5, 165).intern(), null);
        JSONObject currencyJson = nativeEvent.optJSONObject(decodeString2('\u8f6f', 5, 156).intern());

        try {
            // Any old entry for this hash is dropped first, so an event without URLs or advertiser
            // id leaves nothing stale for a later click.
            super.pendingEvents.remove(webViewEvent.optString(EVENT_KEY_AD_HASH));

            if (!webViewEvent.has(EVENT_KEY_FINAL_URL)) {
                sIndexB = (sIndexA + 11) % 128;
            }
            if (webViewEvent.has(EVENT_KEY_FINAL_URL) || webViewEvent.has(EVENT_KEY_DESTINATION_URL)
                    || webViewEvent.has(EVENT_KEY_ADVERTISER_ID)) {
                JSONObject eventCopy = getAgent().copyJSONObject(webViewEvent, true);
                // The hash is taken out of the copy and used as the map key, so the stored entry
                // holds only the event's other fields.
                String hashId = (String) eventCopy.remove(EVENT_KEY_AD_HASH);
                super.pendingEvents.put(hashId, eventCopy);
            }

            // With a null currency object, org.json's put removes the key instead of storing a
            // null.
            webViewEvent.put(decodeString2('\u8f6f', 5, 156).intern(), currencyJson);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString2('\ua8dc', 28, 96).intern(),
                    decodeString2('\u733a', 21, 202).intern(), decodeString2('\uf935', 7, 195)
                            .intern(), e);
        }

        // Placed outside the try so the displayed event is sent even when storing or the currency
        // put throws.
        sendEvent(EVENT_AD_DISPLAYED, buildEventJson(webViewEvent,
                Advertising.AdType.BANNER, placementId));
        sIndexA = (sIndexB + 109) % 128;
        if (sIndexA % 2 != 0) {
            Object[] nullArray = null;
            int length = nullArray.length;
        }
    }

    /**
     * Reflectively reads the first field of the banner's class whose type is AerServConfig and
     * returns its plc value. It returns null for a null banner, or on any exception, which is also
     * reported.
     */
    private String getPlacementId(AerServBanner banner) {
        sIndexA = (sIndexB + 87) % 128;
        if (banner == null) {
            return null;
        }
        sIndexB = (sIndexA + 73) % 128;

        try {
            AerServConfig config = (AerServConfig) getAgent().getFirstFieldOfType(
                    banner.getClass(), AerServConfig.class).get(banner);
            return config.getPlc();
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString2('\ua8dc', 28, 96).intern(),
                    decodeString2('\0', 24, 223).intern(), decodeString2('\uf935', 7, 195).intern
                            (), e);
        }

        return null;
    }

    /**
     * Each step moves to the parent view; for example, WebView inside a FrameLayout inside an
     * AerServBanner ends after two steps. Returns null when the chain runs out before reaching a
     * banner.
     */
    private static AerServBanner findBanner(WebView src) {
        View directWebView = src;
        while (directWebView != null && !(directWebView instanceof AerServBanner)) {
            sIndexA = (sIndexB + 41) % 128;
            directWebView = (View) directWebView.getParent();
            if (sIndexA % 2 != 0) {
                Object[] nullArray = null;
                int length = nullArray.length;
            }
        }
        if (!(directWebView instanceof AerServBanner)) {
            return null;
        }
        sIndexA = (sIndexB + 61) % 128;
        if (sIndexA % 2 != 0) {
            int quotient = 23 / 0;
        }
        return (AerServBanner) directWebView;
    }

    // Decodes a string of the given length from the encoded table, starting at the given offset.
    private static String decodeString2(char key, int length, int offset) {
        sIndexB = (sIndexA + 61) % 128;
        char[] chars = new char[length];
        sIndexA = (sIndexB + 31) % 128;
        for (int index = 0; index < length; index++) {
            sIndexB = (sIndexA + 99) % 128;
            // Each character is the table entry XORed with key, then XORed with position times
            // sKey, keeping only the low 16 bits.
            chars[index] = (char) (index * sKey ^ (long) (char) (encodedTable[offset + index] ^ key));
        }

        String decodedString = new String(chars);
        sIndexB = (sIndexA + 105) % 128;
        if (sIndexB % 2 == 0) {
            int[] nullArray = null;
            int nullLength = nullArray.length;
        }
        return decodedString;
    }

}
