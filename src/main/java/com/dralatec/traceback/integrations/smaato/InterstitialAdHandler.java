/*
 * Tracks interstitial ads shown through InterstitialActivity. setupListeners and destroy add and
 * remove an activity listener described by interstitialInfo, while register subscribes to the
 * integration's displayed, clicked and closed events. Each handler takes the CustomWebView from
 * the event arguments and looks up its base view and received banner. It merges banner details
 * into the event JSON and fires the agent's own event tagged as an interstitial. Keys and names
 * come from decodeString, which deciphers strings with TeaDecipher.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.BaseView;
import com.smaato.soma.internal.ReceivedBanner;
import com.smaato.soma.internal.views.CustomWebView;
import com.smaato.soma.interstitial.InterstitialActivity;
import com.smaato.soma.interstitial.InterstitialBannerView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

final class InterstitialAdHandler extends AdIntegration {

    InterstitialAdHandler(DralatecConnector agent) {
        super(agent);
    }

    @Override
    public final void setupListeners() {
        setupActivityListener(interstitialInfo());
    }

    public final void register() {
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString("").intern() + decodeString("").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJSON, Object... args) {
                // View validity and type checks are left to handleAdDisplayed.
                CustomWebView customWebView = (CustomWebView) getParam(0, args);

                handleAdDisplayed(eventJSON, customWebView);
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decodeString("").intern() + decodeString("").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJSON, Object... args) {
                CustomWebView customWebView = (CustomWebView) getParam(0, args);
                if (!isValidView(customWebView)) {
                    return;
                }
                // Clicks on views whose base view is not an InterstitialBannerView are dropped
                // without firing anything.
                Object ad = findBaseView(customWebView);
                if (ad instanceof InterstitialBannerView) {
                    ReceivedBanner bannerData = findReceivedBanner(customWebView);
                    getAgent().copyJSONEntries(eventJSON, buildBannerParams(bannerData));
                    fireEvent(EVENT_CLICK_EXTRA, eventJSON, Advertising.AdType.INTERSTITIAL, customWebView);
                }
            }
        });

        registerForEvent(EVENT_INTG_AD_CLOSED + decodeString("").intern() + decodeString("").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJSON, Object... args) {
                CustomWebView customWebView = (CustomWebView) getParam(0, args);
                if (!isValidView(customWebView)) {
                    return;
                }
                // Unlike the click handler, this skips the base-view type check, so any valid view
                // fires EVENT_AD_CLOSED.
                ReceivedBanner bannerData = findReceivedBanner(customWebView);
                getAgent().copyJSONEntries(eventJSON, buildBannerParams(bannerData));
                fireEvent(EVENT_AD_CLOSED, eventJSON, Advertising.AdType.INTERSTITIAL, customWebView);
            }
        });
    }

    @Override
    public final void destroy() {
        removeActivityListener(interstitialInfo());
    }

    private static JSONObject interstitialInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decodeString("").intern(), InterstitialActivity.class.getName());
            jsonObject.put(decodeString("").intern(), decodeString("").intern());
            jsonObject.put(decodeString("").intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString("").intern(), decodeString("").intern(), e);
        }
        return jsonObject;
    }

    /**
     * Called when an interstitial ad is shown.
     * @param eventJSON The JSON object that contains event data
     * @param anInterstitialWebView The web view of the interstitial ad
     */
    final void handleAdDisplayed(JSONObject eventJSON, CustomWebView anInterstitialWebView) {
        // Invalid views are dropped before any lookup.
        if (!isValidView(anInterstitialWebView)) {
            return;
        }
        Object ad = findBaseView(anInterstitialWebView);
        if (ad instanceof InterstitialBannerView) {
            ReceivedBanner lastReceivedBanner = findReceivedBanner(anInterstitialWebView);
            // URL parameters from the rich media data are merged only when a banner was found; the
            // displayed event still fires without them.
            if (lastReceivedBanner != null) {
                JSONObject adapterExtras = buildUrlParams(lastReceivedBanner.getRichMediaData(), decodeString("").intern());
                getAgent().copyJSONEntries(eventJSON, adapterExtras);
            }
            fireEvent(EVENT_AD_DISPLAYED, eventJSON, Advertising.AdType.INTERSTITIAL, anInterstitialWebView);

            // eventJSON is changed cumulatively, so the impression-extra event carries the URL
            // parameters merged above plus the banner details. buildBannerParams is called even
            // when no banner was found, and the extra event fires only if it returns non-null.
            JSONObject extraImpDetails = buildBannerParams(lastReceivedBanner);
            if (extraImpDetails != null) {
                getAgent().copyJSONEntries(eventJSON, extraImpDetails);
                fireEvent(EVENT_IMP_EXTRA, eventJSON, Advertising.AdType.INTERSTITIAL, anInterstitialWebView);
            }

            BaseView creativeWebView = findBaseView(anInterstitialWebView);
            if (creativeWebView != null) {
                // Follow-up work on the creative view is handed to the main thread through
                // PostedViewTask, together with the same eventJSON the events above already used.
                postOnMainThread(new PostedViewTask(this, creativeWebView, eventJSON, anInterstitialWebView));
            }
        }
    }

    /**
     * These four chars form the TEA key passed to TeaDecipher for every string decoded here;
     * changing any of them changes every decoded key and message.
     */
    private static char key0 = '\ua408';
    private static char key1 = '\u9a4c';
    private static char key2 = '\uefb3';
    private static char key3 = '\uff41';

    /**
     * Input chars are deciphered two at a time, so the input must have even length. The decoded
     * text must also hold at least decoded[0] + 1 chars; for example, 6 decoded chars with a
     * leading 4 give a 4-char string and leave one trailing char unused.
     */
    private static String decodeString(String s) {
        char[] chars = s != null ? s.toCharArray() : (char[])null;
        char[] decoded = new char[chars.length];
        char[] block = new char[2];
        int l = 0;
        for (; l < chars.length; l+=2) {
            block[0] = chars[l];
            block[1] = chars[l + 1];
            TeaDecipher.decipher(block, key0, key1, key2, key3);
            decoded[l] = block[0];
            decoded[l + 1] = block[1];
        }
        // the first decoded char holds the length of the string
        char decodedLen = decoded[0];
        int strLen = decodedLen;
        return new String(decoded, 1, strLen);
    }
}
