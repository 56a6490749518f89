/*
 * Watches the Amazon ads SDK inside the host app and turns its display, click and close
 * notifications into the connector's own ad events. setupListeners attaches an activity listener
 * for AdActivity and view listeners for AdLayout, and register subscribes six LocalEvent handlers.
 * Interstitial handlers tell a full-screen ad from an in-app browser by a string extra on the
 * activity's intent. Destination-URL extras of an interstitial are saved in copiedExtras and
 * merged into its later click and close events. Every outgoing payload is built by buildEventData.
 */
package com.dralatec.traceback.integrations.amazonads;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.amazon.device.ads.AdActivity;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.TracebackAmazonAds;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

final class AmazonAdsListener 
    extends ConnectorAdListener
{
    /**
     * Multiplied by the character index inside decode, so the same table character decodes
     * differently at different positions.
     */
    private static long xorKey = -8515599789361268399L;
    private static char[] encodedChars = new char[]{};
    /**
     * Computed once at class load and passed in the view listener parameters.
     */
    private static final String packageName = WebView.class.getPackage().getName();
    /**
     * Null means there is nothing to merge: the extra-display handler sets it and each new
     * interstitial display clears it.
     */
    private JSONObject copiedExtras;
    /**
     * Filled lazily by buildEventData and reused for every later event.
     */
    private String adId;

    AmazonAdsListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        // destroy rebuilds the same parameter objects to remove these listeners, so both builders
        // must stay deterministic.
        setupActivityListener(activityListenerParams());
        setupViewListeners(viewListenerParams());
    }

    public final void register() {
        final AmazonAdsListener $listener = this;
        // Event names are base constant + infix + suffix; the interstitial suffix also appears in
        // activityListenerParams and the banner suffix in viewListenerParams under the same key.
        final String infix = decode('\u4239', 0, 1).intern();
        registerForEvent(
            new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(infix).append(decode('\ud064', 1, 21).intern()).toString(), 
            new LocalEvent() {
                @Override
                public final void onEvent(JSONObject eventData, Object... args) {
                    // For display events the activity is argument 1; the click handler reads it
                    // from argument 2.
                    Activity activity = (Activity) getParam(1, args);
                    if (isInterstitial(activity)) {
                        // Clearing here keeps extras saved for a previous interstitial from being
                        // merged into this ad's click or close.
                        $listener.copiedExtras = null;
                        $listener.sendEvent($listener.EVENT_AD_DISPLAYED, $listener.buildEventData(eventData, Advertising.AdType.INTERSTITIAL));
                        return;
                    }
                    if (isBrowserOpened(activity)) {
                        JSONObject recvData = $listener.getAgent().copyJSONObject(eventData);
                        // Any failure, such as missing intent extras, is swallowed and the browser
                        // event is sent without a click URL.
                        try {
                            recvData.put($listener.EVENT_KEY_CLICK_URL, activity.getIntent().getExtras().getString(decode('\0', 186, 9).intern()));
                        } catch (Exception e) {}
                        // A null ad type makes buildEventData put null, which org.json treats as
                        // removing the key, so browser events carry no ad type.
                        $listener.sendEvent($listener.EVENT_BROWSER_DISPLAYED, $listener.buildEventData(recvData, null));
                    }
                }
            });
        registerForEvent(
            new StringBuilder().append(EVENT_INTG_AD_DISPLAYED_EXTRA).append(infix).append(decode('\ud064', 1, 21).intern()).toString(), 
            new LocalEvent() {
                @Override
                public final void onEvent(JSONObject eventData, Object... none) {
                    // Extra-display events without a destination URL are dropped entirely and
                    // leave copiedExtras unchanged.
                    if (eventData.has($listener.EVENT_KEY_DESTINATION_URL)) {
                        $listener.copiedExtras = $listener.getAgent().copyJSONObject(eventData);
                        // The saved copy loses its timestamp, leaving only the extra fields to
                        // merge into later events.
                        $listener.copiedExtras.remove($listener.EVENT_KEY_TIMESTAMP);
                        $listener.sendEvent($listener.EVENT_IMP_EXTRA, $listener.buildEventData(eventData, Advertising.AdType.INTERSTITIAL));
                    }
                }
            });
        registerForEvent(
            new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(infix).append(decode('\ud064', 1, 21).intern()).toString(), 
            new LocalEvent() {
                @Override
                public final void onEvent(JSONObject eventData, Object... args) {
                    Activity activity = (Activity) getParam(2, args);
                    if (isInterstitial(activity)) {
                        // A filtered click produces no event at all.
                        if (!$listener.shouldHandleClick(eventData)) {
                            return;
                        }
                        if ($listener.copiedExtras == null) {
                            // ignored
                        } else {
                            $listener.getAgent().copyJSONEntries(eventData, $listener.copiedExtras);
                        }
                        $listener.sendEvent($listener.EVENT_AD_CLICKED, $listener.buildEventData(eventData, Advertising.AdType.INTERSTITIAL));
                    } else if (isBrowserOpened(activity)) {
                        $listener.sendEvent($listener.EVENT_BROWSER_CLICKED, $listener.buildEventData(eventData, null));
                    }
                }
            });
        // Close events are not filtered through shouldHandleClick, unlike clicks.
        registerForEvent(
            new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(infix).append(decode('\ud064', 1, 21).intern()).toString(), 
            new LocalEvent() {
                @Override
                public final void onEvent(JSONObject eventData, Object... args) {
                    Activity activity = (Activity) getParam(1, args);
                    if (isInterstitial(activity)) {
                        if ($listener.copiedExtras == null) {
                            // ignored
                        } else {
                            $listener.getAgent().copyJSONEntries(eventData, $listener.copiedExtras);
                        }
                        $listener.sendEvent($listener.EVENT_AD_CLOSED, $listener.buildEventData(eventData, Advertising.AdType.INTERSTITIAL));
                    } else if (isBrowserOpened(activity)) {
                        $listener.sendEvent($listener.EVENT_BROWSER_CLOSED, $listener.buildEventData(eventData, null));
                    }
                }
            });
        registerForEvent(
            new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(infix).append(decode('\u76a8', 22, 15).intern()).toString(), 
            new LocalEvent() {
                @Override
                public final void onEvent(JSONObject eventData, Object... none) {
                    // The returned value is discarded.
                    getParam(0, none);
                    $listener.sendEvent($listener.EVENT_AD_DISPLAYED, $listener.buildEventData(eventData, Advertising.AdType.BANNER));
                }
            });
        registerForEvent(
            new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(infix).append(decode('\u76a8', 22, 15).intern()).toString(),
            new LocalEvent() {
                @Override
                public final void onEvent(JSONObject eventData, Object... none) {
                    getParam(0, none);
                    // Banner clicks use the same URL filter as interstitial clicks.
                    if ($listener.shouldHandleClick(eventData)) {
                        $listener.sendEvent($listener.EVENT_AD_CLICKED, $listener.buildEventData(eventData, Advertising.AdType.BANNER));
                    }
                }
            });
    }

    @Override
    public final void destroy() {
        // Parameters must match those used in setupListeners for removal to find the same
        // listeners.
        removeActivityListener(activityListenerParams());
        removeViewListeners(viewListenerParams());
    }

    /**
     * Holds the AdActivity class name, a true flag, an empty string, the web view script and the
     * interstitial suffix.
     */
    private JSONObject activityListenerParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decode('\ua3c7', 37, 14).intern(), AdActivity.class.getName());
            jsonObject.put(decode('\uba4b', 51, 16).intern(), true);
            jsonObject.put(decode('\0', 67, 9).intern(), "");
            jsonObject.put(decode('\u9aca', 76, 10).intern(), getWebViewJs());
            jsonObject.put(decode('\u1a0a', 86, 14).intern(), decode('\ud064', 1, 21).intern());
        } catch (JSONException e) {
            // On failure the error is logged and the partly filled object is still returned.
            LogUtils.LogError(decode('\ufaae', 100, 26).intern(), new StringBuilder().append(decode('\0', 126, 29).intern()).append(e).append(decode('\0', 155, 3).intern()).append(e.getLocalizedMessage()).toString());
        }
        return jsonObject;
    }

    private JSONObject viewListenerParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decode('\u1f75', 158, 15).intern(), AdLayout.class.getName());
            // The WebView package name is passed alongside the AdLayout class name.
            jsonObject.put(decode('\uf2de', 173, 13).intern(), packageName);
            jsonObject.put(decode('\u9aca', 76, 10).intern(), getWebViewJs());
            jsonObject.put(decode('\uba4b', 51, 16).intern(), true);
            jsonObject.put(decode('\0', 67, 9).intern(), "");
            // The banner suffix here matches the one used in the banner event names.
            jsonObject.put(decode('\u1a0a', 86, 14).intern(), decode('\u76a8', 22, 15).intern());
        } catch (JSONException e) {
            LogUtils.LogError(decode('\ufaae', 100, 26).intern(), new StringBuilder().append(decode('\0', 126, 29).intern()).append(e).append(decode('\0', 155, 3).intern()).append(e.getLocalizedMessage()).toString());
        }
        return jsonObject;
    }

    /**
     * Both type checks read the same extra with an empty default, so a missing extra or bundle
     * yields false.
     */
    private static boolean isBrowserOpened(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        String adType = bundle.getString(decode('\0', 195, 7).intern(), "");
        return adType.equals(decode('\0', 202, 34).intern());
    }

    private static boolean isInterstitial(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        String adType = bundle.getString(decode('\0', 195, 7).intern(), "");
        // The extra is compared against one fixed value, so an activity is at most one of
        // interstitial or browser.
        return adType.equals(decode('\u3977', 236, 51).intern());
    }

    // Clicks whose URL matches the pattern are ignored
    private boolean shouldHandleClick(JSONObject eventData) {
        // optString gives an empty string, not null, when the key is absent, so a missing URL is
        // matched as "".
        String clickUrl = eventData.optString(EVENT_KEY_CLICK_URL);
        // The pattern is compiled again on every call.
        Pattern ignoredClickPattern = Pattern.compile(decode('\0', 287, 45).intern());
        if ((clickUrl != null) && ignoredClickPattern.matcher(clickUrl).matches()) {
            return false;
        }
        return true;
    }

    /**
     * Adds the cached ad id, the ad type, the connector name, a fixed version string and the
     * Amazon SDK version to a copy of the event, leaving the caller's object untouched.
     */
    private JSONObject buildEventData(JSONObject eventData, Advertising.AdType adType) {
        JSONObject recvData = getAgent().copyJSONObject(eventData);
        try {
            String setting = decode('\u0bdb', 332, 8).intern();
            if (adId == null) {
                // If this returns null, the lookup is repeated on the next event.
                adId = TracebackAmazonAds.ˎ();
            }
            recvData.put(setting, adId);
            recvData.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            recvData.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            recvData.put(EVENT_KEY_IV, decode('\0', 340, 5).intern());
            // AdRegistration.getVersion reports the Amazon ads SDK version.
            recvData.put(EVENT_KEY_SIV, AdRegistration.getVersion());
        }catch (JSONException e) {
            // On failure the copy is returned with whatever fields were added before the error.
            LogUtils.LogError(decode('\ufaae', 100, 26).intern(), new StringBuilder().append(decode('\0', 345, 27).intern()).append(e.getLocalizedMessage()).toString());
        }
        return recvData;
    }

    // Decodes a slice of the encoded character table with a position-dependent XOR
    private static String decode(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }
}
