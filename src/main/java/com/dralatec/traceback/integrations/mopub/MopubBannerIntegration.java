/*
 * Turns displays and clicks of MoPub banner ads into tracked events sent through the agent.
 * setupListeners and destroy attach and detach view listeners described by one JSON params object,
 * and register subscribes one handler for display events and one for click events. Both handlers
 * reach the ad's AdResponse by reading private fields of the banner WebView through reflection,
 * then request creative data asynchronously and merge it into the outgoing event. The clickStates
 * map and the inherited eventCache are both keyed by ad hash and carry state from a display to
 * later clicks on the same ad.
 */
package com.dralatec.traceback.integrations.mopub;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mopub.common.AdReport;
import com.mopub.mobileads.AdAlertGestureListener;
import com.mopub.mobileads.BaseHtmlWebView;
import com.mopub.mobileads.HtmlBannerWebView;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.ViewGestureDetector;
import com.mopub.mraid.MraidBridge;
import com.mopub.mraid.TBMraidBridge;
import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.JsonResultListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class MopubBannerIntegration extends MoPubEventBuilder {

    // ********************
    // Lifecycle methods
    // ********************

    MopubBannerIntegration(DralatecConnector agent) {
        super(agent);
    }

    @Override
    public final void setupListeners() {
        // The params come from buildViewListenerParams, which destroy also calls, so setup and
        // teardown describe the same listeners.
        setupViewListeners(buildViewListenerParams());
    }

    public final void register() {
        // The event name is the display constant plus two decoded suffixes; the second suffix is
        // also one of the values put into buildViewListenerParams.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString(1, 0, '\ud6e0').intern() + decryptString(11, 1, '\0').intern(), new LocalEvent() {
            @Override
            public final void onEvent(final JSONObject eventData, Object... params) {
                // The first event parameter must be a WebView; the cast throws for any other
                // object type.
                final WebView view = (WebView) getParam(0, params);
                final AdResponse adResponse = findAdResponse(view);
                requestCreativeData(adResponse, new JsonResultListener() {
                    @Override
                    public void onResult(JSONObject clickParams) {
                        // Impression fields go into clickParams first, so the event values copied
                        // below override any of them that share a key.
                        getAgent().copyJSONEntries(clickParams, buildImpressionEvent(adResponse));
                        // If the event carries no hash, the view's hashCode in hex is used
                        // instead, e.g. 255 becomes "ff".
                        String adHash = eventData.optString(EVENT_KEY_AD_HASH, Integer.toHexString(view.hashCode()));
                        // Resets this ad to "no primary click yet", so the click handler reports
                        // the next click on it as a main click and not as an extra click.
                        clickStates.put(adHash, false);
                        // Drops params cached for an earlier display of the same ad, so they
                        // cannot be merged into this one.
                        eventCache.remove(eventData.optString(EVENT_KEY_AD_HASH));
                        try {
                            // Each optString defaults to null, and Android's JSONObject.put with a
                            // null value removes the key, so keys missing from the event are
                            // cleared from clickParams. Each put has its own try so that one
                            // failure does not skip the rest.
                            clickParams.put(EVENT_KEY_DESTINATION_URL, eventData.optString(EVENT_KEY_DESTINATION_URL, null));
                        } catch (JSONException ignore) {
                        }
                        try {
                            clickParams.put(EVENT_KEY_FINAL_URL, eventData.optString(EVENT_KEY_FINAL_URL, null));
                        } catch (JSONException ignore) {
                        }
                        try {
                            clickParams.put(EVENT_KEY_SOURCE_URL, eventData.optString(EVENT_KEY_SOURCE_URL, null));
                        } catch (JSONException ignore) {
                        }
                        try {
                            clickParams.put(EVENT_KEY_ADVERTISER_ID, eventData.optString(EVENT_KEY_ADVERTISER_ID, null));
                        } catch (JSONException ignore) {
                        }
                        try {
                            clickParams.put(EVENT_KEY_ADVERTISER_ID_TYPE, eventData.optString(EVENT_KEY_ADVERTISER_ID_TYPE, null));
                        } catch (JSONException ignore) {
                        }
                        try {
                            clickParams.put(EVENT_KEY_ADVERTISER_ID_SOURCE, eventData.optString(EVENT_KEY_ADVERTISER_ID_SOURCE, null));
                        } catch (JSONException ignore) {
                        }
                        JSONObject derivedClickParams = deriveClickParams(adResponse, clickParams);
                        // Only params holding at least one of the four known keys are cached; the
                        // click handler merges this cache into later click events.
                        if (derivedClickParams != null && (derivedClickParams.has(EVENT_KEY_SOURCE_URL)
                                || derivedClickParams.has(EVENT_KEY_FINAL_URL)
                                || derivedClickParams.has(EVENT_KEY_DESTINATION_URL)
                                || derivedClickParams.has(EVENT_KEY_ADVERTISER_ID))) {
                            eventCache.put(eventData.optString(EVENT_KEY_AD_HASH), derivedClickParams);
                            getAgent().copyJSONEntries(eventData, derivedClickParams);
                        }
                        // Whatever is now cached for this hash is merged into the event data
                        // before the display event is built.
                        if (eventCache.get(eventData.optString(EVENT_KEY_AD_HASH)) != null) {
                            JSONObject kvPair = eventCache.get(eventData.optString(EVENT_KEY_AD_HASH));
                            getAgent().copyJSONEntries(eventData, kvPair);
                        }
                        sendEvent(EVENT_AD_DISPLAYED, buildAdEvent(eventData, Advertising.AdType.BANNER, adResponse.getAdUnitId(), clickParams));
                    }
                });
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + decryptString(1, 0, '\ud6e0').intern() + decryptString(11, 1, '\0').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventData, Object... params) {
                final WebView view = (WebView) getParam(0, params);
                boolean clicked = false;
                // For MRAID views the answer comes from the bridge found by reflection, and for
                // HTML banners from wasClicked. Any other view type reports an error and leaves
                // clicked false, so no click event is sent.
                if (view instanceof MraidBridge.MraidWebView) {
                    MraidBridge mraidBridge = findMraidBridge(view);
                    clicked = TBMraidBridge.ˎ(mraidBridge);
                } else if (view instanceof HtmlBannerWebView) {
                    clicked = ((HtmlBannerWebView) view).wasClicked();
                } else {
                    getAgent().sendErrorForIntegration(
                            decryptString(26, 98, '\ucb9d').intern(),
                            decryptString(56, 164, '\uba89').intern() + view.getClass(),
                            decryptString(5, 220, '\u0172').intern(),
                            null);
                }
                if (clicked) {
                    final AdResponse adResponse = findAdResponse(view);
                    requestCreativeData(adResponse, new JsonResultListener() {
                        @Override
                        public void onResult(JSONObject clickParams) {
                            // One event object is built per callback and used by whichever of the
                            // three branches below runs.
                            JSONObject kvPair = buildAdEvent(eventData, Advertising.AdType.BANNER, adResponse.getAdUnitId(), clickParams);
                            String eventUrl = eventData.optString(EVENT_KEY_CLICK_URL);
                            String adHash = eventData.optString(EVENT_KEY_AD_HASH, Integer.toHexString(view.hashCode()));
                            // Three cases. A URL with the decoded prefix counts as the primary
                            // click and sets the state to true. A later click without it, after
                            // such a primary click, is sent as an extra click. Anything else is a
                            // plain click. Trace: display sets false; a click without the prefix
                            // sends AD_CLICKED; a click with it sets true and sends AD_CLICKED; a
                            // further click without it sends EVENT_CLICK_EXTRA.
                            if (!TextUtils.isEmpty(eventUrl) && eventUrl.startsWith(decryptClickString(14, 0, '\u1fbc').intern())) {
                                clickStates.put(adHash, true);
                                if (eventCache.get(adHash) != null) {
                                    getAgent().copyJSONEntries(kvPair, eventCache.get(adHash));
                                }
                                sendEvent(EVENT_AD_CLICKED, kvPair);
                            } else if (clickStates.get(adHash) != null && clickStates.get(adHash)) {
                                // Extra-click events are sent without merging the cached params.
                                sendEvent(EVENT_CLICK_EXTRA, kvPair);
                            } else {
                                if (eventCache.get(adHash) != null) {
                                    getAgent().copyJSONEntries(kvPair, eventCache.get(adHash));
                                }
                                sendEvent(EVENT_AD_CLICKED, kvPair);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void destroy() {
        removeViewListeners(buildViewListenerParams());
    }

    // ********************
    // Supporting methods
    // ********************

    private JSONObject buildViewListenerParams() {
        // Holds six entries: the MoPubView class name, a decoded value shared with the event-name
        // suffix, the flag true, an empty value and the WebView script. On a JSONException the
        // error is logged and the object is returned as far as it was filled.
        JSONObject viewListenerParams = new JSONObject();
        try {
            viewListenerParams.put(decryptString(15, 12, '\0').intern(), MoPubView.class.getName());
            viewListenerParams.put(decryptString(13, 27, '\u606e').intern(), decryptString(9, 40, '\0').intern());
            viewListenerParams.put(decryptString(14, 49, '\0').intern(), decryptString(11, 1, '\0').intern());
            viewListenerParams.put(decryptString(16, 63, '\0').intern(), true);
            viewListenerParams.put(decryptString(9, 79, '\ud3f1').intern(), "");
            viewListenerParams.put(decryptString(10, 88, '\0').intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decryptString(26, 98, '\ucb9d').intern(),
                    decryptString(29, 124, '\u5157').intern() + e + decryptString(3, 153, '\0').intern() + e.getLocalizedMessage());
        }
        return viewListenerParams;
    }

    /**
     * If the creative data already has any of the four known keys, only those fields are
     * extracted. Otherwise the value stored under a decoded key is searched for an encoded
     * advertiser URL, falling back to the ad's click tracking URL. If a URL is found, an
     * advertiser event is built from it and the tracking URL. If none is found, null is returned.
     */
    private JSONObject deriveClickParams(AdResponse adResponse, JSONObject array) {
        JSONObject params;
        if (array.has(EVENT_KEY_DESTINATION_URL)
                || array.has(EVENT_KEY_FINAL_URL)
                || array.has(EVENT_KEY_SOURCE_URL)
                || array.has(EVENT_KEY_ADVERTISER_ID)) {
            params = extractKnownFields(array);
        } else {
            String clickResponse = array.optString(decryptString(8, 156, '\0').intern());
            String advertiserUrl = extractDecodedUrl(clickResponse);
            if (advertiserUrl == null) {
                advertiserUrl = extractDecodedUrl(adResponse.getClickTrackingUrl());
            }
            if (advertiserUrl != null) {
                params = createAdvertiserEvent(advertiserUrl, adResponse.getClickTrackingUrl());
            } else if (array.has(EVENT_KEY_SOURCE_URL)) {
                try {
                    JSONObject sourceObject = new JSONObject();
                    sourceObject.put(EVENT_KEY_SOURCE_URL, array.optString(EVENT_KEY_SOURCE_URL));
                    return sourceObject;
                } catch (Exception ignored) {
                }
                return null;
            } else {
                return null;
            }
        }
        return params;
    }

    /**
     * Walks private fields down to the AdResponse. For MRAID views the bridge itself is the
     * starting object. For HTML banners it is the ViewGestureDetector field of BaseHtmlWebView,
     * then that detector's AdAlertGestureListener. From the starting object it follows the
     * AdReport field, then the AdReport's AdResponse field. Unknown view types and any exception
     * are reported to the agent, and the method returns null.
     */
    private AdResponse findAdResponse(WebView view) {
        try {
            Object maybeAdAlertGestureListener = null;
            Field wvdField;
            if (view instanceof MraidBridge.MraidWebView) {
                // MRAID banners
                maybeAdAlertGestureListener = findMraidBridge(view);
            } else if (view instanceof HtmlBannerWebView) {
                // HTML banners
                wvdField = getAgent().getFirstFieldWithPrefix(BaseHtmlWebView.class, ViewGestureDetector.class.getName());
                wvdField.setAccessible(true);
                ViewGestureDetector vgd = (ViewGestureDetector) wvdField.get(view);
                Field agdlField = getAgent().getFirstFieldOfType(vgd, AdAlertGestureListener.class);
                agdlField.setAccessible(true);
                maybeAdAlertGestureListener = agdlField.get(vgd);
            } else {
                getAgent().sendErrorForIntegration(decryptString(26, 98, '\ucb9d').intern(),
                        decryptString(37, 225, '\u67ad').intern() + view.getClass(),
                        decryptString(5, 220, '\u0172').intern(),
                        null);
            }
            // A null start object, for example when findMraidBridge failed, skips the lookup and
            // ends in null without a second error report.
            if (maybeAdAlertGestureListener != null) {
                Field viewField = getAgent().getFirstFieldOfType(maybeAdAlertGestureListener, AdReport.class);
                AdReport adReport = (AdReport) viewField.get(maybeAdAlertGestureListener);
                Field adResponseField = getAgent().getFirstFieldOfType(adReport, AdResponse.class);
                adResponseField.setAccessible(true);
                return (AdResponse) adResponseField.get(adReport);
            }
        } catch (Exception ex) {
            getAgent().sendErrorForIntegration(decryptString(26, 98, '\ucb9d').intern(),
                    decryptString(37, 262, '\u2f76').intern() + ex.getLocalizedMessage(),
                    decryptString(5, 220, '\u0172').intern(),
                    ex);
        }
        return null;
    }

    /**
     * Takes two hops: a field of MraidWebView found by the MraidBridge class name, then the first
     * MraidBridge-typed field inside that object. Any failure is reported and null is returned.
     */
    private MraidBridge findMraidBridge(WebView view) {
        try {
            Field wvdField = getAgent().getFirstFieldWithPrefix(MraidBridge.MraidWebView.class, MraidBridge.class.getName());
            wvdField.setAccessible(true);
            Object bridgeOwner = wvdField.get(view);
            Field agdlField = getAgent().getFirstFieldOfType(bridgeOwner, MraidBridge.class);
            agdlField.setAccessible(true);
            return (MraidBridge) agdlField.get(bridgeOwner);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString(26, 98, '\ucb9d').intern(),
                    decryptString(40, 299, '\ud4a1').intern() + e.getLocalizedMessage(),
                    decryptString(5, 220, '\u0172').intern(),
                    e);
        }
        return null;
    }

    /**
     * Maps an ad hash to whether a prefixed primary click has been seen since that ad's last
     * display; the display handler resets it to false.
     */
    Map<String, Boolean> clickStates = new HashMap<>();
    /**
     * XOR keys and character tables used only by the two decoders below.
     */
    private static long stringKey = -2390354763233796247L;
    private static char[] encryptedChars = {};
    private static long clickStringKey = 5379441266656827852L;
    private static char[] clickEncryptedChars = {};

    // Decodes a string from the obfuscated character table
    private static String decryptString(int length, int offset, char mask) {
        // Reads length table entries starting at offset, so offset plus length must not exceed the
        // table size. Each char is the table entry XOR i times the key XOR the mask, and the cast
        // keeps the low 16 bits. At i = 0 the key term is zero, so only the mask applies.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encryptedChars[offset + i] ^ i * stringKey ^ mask);
        }
        return new String(chars);
    }

    // Decodes a string from the click listener's obfuscated character table
    private static String decryptClickString(int length, int offset, char mask) {
        // Same scheme with its own key and table; used only for the click URL prefix.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (clickEncryptedChars[offset + i] ^ i * clickStringKey ^ mask);
        }
        return new String(chars);
    }
}
