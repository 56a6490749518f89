/*
 * Forwards Millennial Media ad display, click and close callbacks to the connector as ad events.
 * register subscribes three local listeners that share one handler instance. The display listener
 * collects reporter fields, moves the bid price into the event's extras and keeps the remaining
 * fields in pendingExtras, which the click and close listeners then merge into their own extras.
 * setupListeners and destroy attach and remove an activity listener configured by createAdParams.
 */
package com.dralatec.traceback.integrations.millennial;

import android.webkit.WebView;

import com.millennialmedia.internal.MMActivity;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle Millennial Media ad events
 */
final class MillennialEventHandler extends MillennialEventBuilder {

    /**
     * Reporter fields from the latest display event, without the bid price. It is reset on each
     * display and stays null when there were no such fields.
     */
    private JSONObject pendingExtras;

    MillennialEventHandler(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        setupActivityListener(createAdParams());
    }

    public final void register() {
        // Inside the anonymous listeners `this` is the LocalEvent, which they need for getParam,
        // so the handler is reached through this local instead.
        final MillennialEventHandler handler = this;

        registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString("").intern() + decryptString("").intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject extras, Object... params) {
                WebView view = (WebView) this.getParam(0, params);

                // Views for which isInterstitialWebView is true produce no display event.
                if (handler.isInterstitialWebView(view)) {
                    return;
                }

                // Cleared first so fields from an earlier ad are not attached to this ad when it
                // reports none.
                handler.pendingExtras = null;

                JSONObject reporterExtras = handler.collectReporterFields(view);
                try {
                    // optString falls back to null, and org.json's put with a null value removes
                    // the key, so extras gain a bid price only when the reporter supplied one.
                    extras.put(handler.EVENT_KEY_BID_PRICE,
                            reporterExtras.optString(handler.EVENT_KEY_BID_PRICE, null));
                    // Removed so the bid price is not repeated in the impression-extra event.
                    reporterExtras.remove(handler.EVENT_KEY_BID_PRICE);
                } catch (JSONException ignored) { }

                if (reporterExtras.length() > 0) {
                    handler.pendingExtras = reporterExtras;
                }

                handler.sendEvent(
                        handler.EVENT_AD_DISPLAYED,
                        handler.buildEventJson(extras, Advertising.AdType.INTERSTITIAL, view));

                if (handler.pendingExtras != null) {
                    // The reporter fields are merged into the object returned by copyJSONObject
                    // rather than into extras directly.
                    JSONObject adExtras = handler.getAgent().copyJSONObject(extras, false);
                    handler.getAgent().copyJSONEntries(adExtras, handler.pendingExtras);

                    handler.sendEvent(
                            handler.EVENT_IMP_EXTRA,
                            handler.buildEventJson(adExtras, Advertising.AdType.INTERSTITIAL, view));
                }
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decryptString("").intern() + decryptString("").intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject extras, Object... params) {
                WebView view = (WebView) this.getParam(0, params);

                // Clicks on views for which isInterstitialWebView is true are not reported.
                if (handler.isInterstitialWebView(view)) {
                    return;
                }

                if (handler.pendingExtras != null) {
                    handler.getAgent().copyJSONEntries(extras, handler.pendingExtras);
                }

                handler.sendEvent(
                        handler.EVENT_AD_CLICKED,
                        handler.buildEventJson(extras, Advertising.AdType.INTERSTITIAL, view));
            }
        });

        registerForEvent(EVENT_INTG_AD_CLOSED + decryptString("").intern() + decryptString("").intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject extras, Object... params) {
                WebView view = (WebView) this.getParam(0, params);

                // A close on these views is reported as a collapse with the BANNER type, and
                // pendingExtras is not merged into it.
                if (handler.isInterstitialWebView(view)) {
                    handler.sendEvent(
                            handler.EVENT_AD_COLLAPSED,
                            handler.buildEventJson(extras, Advertising.AdType.BANNER, view));
                    return;
                }

                if (handler.pendingExtras != null) {
                    handler.getAgent().copyJSONEntries(extras, handler.pendingExtras);
                }

                handler.sendEvent(
                        handler.EVENT_AD_CLOSED,
                        handler.buildEventJson(extras, Advertising.AdType.INTERSTITIAL, view));
            }
        });
    }

    @Override
    public final void destroy() {
        // Passes the same parameters that setupListeners builds.
        removeActivityListener(createAdParams());
    }

    /**
     * Holds the MMActivity class name, the web view script and two true flags. On a JSONException
     * the error is logged and the partly filled object is still returned.
     */
    private JSONObject createAdParams() {
        JSONObject configJson = new JSONObject();
        try {
            configJson.put(decryptString("").intern(), MMActivity.class.getName());
            configJson.put(decryptString("").intern(), decryptString("").intern());
            configJson.put(decryptString("").intern(), this.getWebViewJs());
            configJson.put(decryptString("").intern(), true);
            configJson.put(decryptString("").intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decryptString("").intern(), decryptString("").intern() + e, e);
        }
        return configJson;
    }

    //// String decoding ////

    private static long xorKeyMultiplier = 2052988556166121890L;

    /**
     * Passes the chars and the multiplier to CharShuffle. From index 4 on, each char is then XORed
     * with one of the first four chars (cycling by i%4) and with (i-4) times the multiplier. The
     * result is everything after those four chars. For example, index 5 uses char 1 and the
     * multiplier once.
     */
    private static String decryptString(String encStr) {
        char[] encChars = (encStr != null) ? encStr.toCharArray() : null;
        char[] charArray = CharShuffle.shuffleChars(xorKeyMultiplier, encChars);
        // the first four chars are the key, the rest is the payload
        for (int i = 4; i < charArray.length; i++) {
            // The XOR result is a long, so the cast keeps only its low 16 bits.
            charArray[i] = (char)(charArray[i] ^ charArray[i%4] ^ ((i-4)*(xorKeyMultiplier)));
        }
        return new String(charArray, 4, charArray.length - 4);
    }
}
