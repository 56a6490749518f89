/*
 * Tracks one displayed ad from display to close and reports its events through the connector.
 * startAdTracking waits for the subclass's onActivityReady and then sends the displayed event. It
 * also sends an extra impression event at most once, whether the landing data arrives before
 * display (through AdResultListener, handleVideoActivity or recordAdData) or after it (through
 * recordAdData). handleMraidActivity and handleVideoActivity fill the shared adUnitId, eventData
 * and trackingData fields before running their callback, and the displayed event reads those
 * fields. Clicks arrive either from handleClick, which checks the web view, or from a local
 * broadcast handled by ClickReceiver and ClickCallback. onAdClosed sends the close event, clears
 * per-ad state and unregisters that receiver.
 */
package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mopub.common.AdReport;
import com.mopub.mobileads.BaseHtmlWebView;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.VastTracker;
import com.mopub.mobileads.VastVideoConfig;
import com.mopub.mraid.MraidBridge;
import com.mopub.mraid.MraidController;
import com.mopub.mraid.TBMraidBridge;
import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.WebViewClientWrapper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractMopubHandler extends MoPubEventBuilder {

    /**
     * Mixed into every decoded character together with its position, so changing it changes every
     * string decode returns.
     */
    private static long stringKey = -7442774201078517800L;

    private static char[] stringTable;

    static {
        try {
            // The table must hold at least offset plus length for every decode call; the largest
            // call, decode(key, 36, 607), reads indexes 607 to 642. The 643 chars are read as
            // big-endian byte pairs, so the source needs at least 1286 bytes.
            char[] table = new char[643];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 643);
            stringTable = table;
        } catch (Throwable t) {
            // Any failure leaves the static initializer unchecked, so the class fails to load
            // rather than running with a null table.
            throw sneakyThrow(t);
        }
    }

    AbstractMopubHandler(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Implementations must run callback once the activity's ad data is available; the displayed
     * event is sent only from inside that callback.
     */
    abstract void onActivityReady(final Activity activity, final Runnable callback);

    abstract Advertising.AdType getAdType();

    /**
     * onAdClosed does its work only when this returns false.
     */
    abstract boolean isAdClosed(Activity activity);

    /**
     * Landing and advertiser fields; when set, they are merged into the displayed, click, close
     * and video-completed events.
     */
    JSONObject landingData = null;

    private boolean adShown = false;

    /**
     * Guards the extra impression event so that startAdTracking and recordAdData together send it
     * at most once per tracked ad.
     */
    private boolean impressionSent = false;

    private Context context;

    private BroadcastReceiver callbackReceiver;

    JSONObject bodyData = null;

    String adUnitId = null;

    JSONObject eventData = null;

    JSONObject trackingData = null;

    /**
     * Snapshot of the displayed ad's data; it is the base for the video-completed event and for
     * clicks reported by broadcast.
     */
    JSONObject responseData = null;

    /**
     * Click-through URL of a video ad, read by ClickCallback when a click broadcast arrives.
     */
    String clickUrl = null;

    /**
     * Resets the landing, body and event data and both flags, but keeps adUnitId, trackingData and
     * responseData, so values set earlier still reach the displayed event.
     */
    final void startAdTracking(final JSONObject adData, Activity activity) {
        landingData = null;
        impressionSent = false;
        adShown = false;
        bodyData = null;
        eventData = null;
        onActivityReady(activity, new SafeRunnable() {
            @Override
            public final void safeRun() {
                if (landingData != null) {
                    getAgent().copyJSONEntries(landingData, adData, true);
                }
                // responseData is copied after the landing merge and before the tracking merge.
                responseData = getAgent().copyJSONObject(adData, true);

                getAgent().copyJSONEntries(adData, trackingData);
                sendEvent(EVENT_AD_DISPLAYED,
                        buildAdEvent(adData, getAdType(), adUnitId, eventData));

                // Set only after the displayed event is sent, so recordAdData sends the extra
                // impression itself only for an ad that has already been shown.
                adShown = true;

                // Handles landing data that arrived before display; recordAdData handles landing
                // data that arrives after it.
                if (landingData != null && !impressionSent) {
                    impressionSent = true;
                    sendEvent(EVENT_IMP_EXTRA,
                            buildAdEvent(getAgent().copyJSONObject(landingData), getAdType(),
                            adUnitId, eventData));
                }
            }
        });
    }

    final void loadClickUrl(JSONObject adData, WebView webView) {
        // If adData carries landing keys, recording them is enough. Otherwise the URL is taken
        // from earlier body data under the same key handleVideoActivity writes into eventData.
        if (!recordAdData(adData) && bodyData != null) {
            String clickUrl = bodyData.optString(decode('\0', 9, 0).intern());
            if (!TextUtils.isEmpty(clickUrl)) {
                // Loading the URL is posted to the main thread so the WebView is used on its own
                // thread.
                postOnMainThread(new WebViewUrlLoader(this, webView, clickUrl));
            }
        }
    }

    final boolean recordAdData(JSONObject adData) {
        // Returns false without changing state unless at least one of the five keys is present.
        // Called after display, it sends the pending impression; called before, it only stores the
        // copy, and startAdTracking sends the impression later.
        if (!adData.has(EVENT_KEY_SOURCE_URL) && !adData.has(EVENT_KEY_FINAL_URL) &&
                !adData.has(EVENT_KEY_DESTINATION_URL) && !adData.has(EVENT_KEY_ADVERTISER_ID) &&
                !adData.has(EVENT_KEY_EMPTY)) {
            return false;
        }

        landingData = getAgent().copyJSONObject(adData, true);
        if (!impressionSent && adShown) {
            impressionSent = true;
            sendEvent(EVENT_IMP_EXTRA, buildAdEvent(adData, getAdType(), adUnitId, eventData));
        }
        return true;
    }

    final void registerClickReceiver(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(decode('\0', 35, 9).intern());
        this.callbackReceiver = new ClickReceiver(this);
        // Registers with LocalBroadcastManager, so only broadcasts from this process arrive;
        // onAdClosed unregisters this receiver.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(callbackReceiver, filter);
    }

    final void handleClick(JSONObject adData, WebView webView, WebViewClientWrapper webViewWrapper) {
        // Only confirmed clicks count. A click URL starting with any of the five prefixes is
        // dropped, while an empty click URL is still reported.
        if (wasWebViewClicked(webView, webViewWrapper)) {
            String clickUrl = adData.optString(EVENT_KEY_CLICK_URL);
            if (!TextUtils.isEmpty(clickUrl)) {
                if (clickUrl.startsWith(decode('\0', 13, 44).intern()) ||
                        clickUrl.startsWith(decode('\u1248', 22, 57).intern()) ||
                        clickUrl.startsWith(decode('\u8196', 32, 79).intern()) ||
                        clickUrl.startsWith(decode('\u9b3e', 18, 111).intern()) ||
                        clickUrl.startsWith(decode('\u32ac', 16, 129).intern())) {
                    return;
                }
            }
            sendClickEvent(adData);
        }
    }

    /**
     * Not final, and ClickCallback also calls it, so an override changes both click paths.
     */
    void sendClickEvent(JSONObject adData) {
        if (landingData != null) {
            getAgent().copyJSONEntries(adData, landingData);
        }
        sendEvent(EVENT_AD_CLICKED, buildAdEvent(adData, getAdType(), adUnitId, eventData));
    }

    final void sendVideoCompleted() {
        JSONObject adData;
        // Failures while building the event are reported through sendErrorForIntegration instead
        // of propagating to the caller.
        try {
            adData = getAgent().copyJSONObject(responseData);
            if (landingData != null) {
                getAgent().copyJSONEntries(adData, landingData);
            }
            sendEvent(EVENT_VIDEO_COMPLETED, buildAdEvent(adData, getAdType(), adUnitId, eventData));
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\uddd7', 36, 150).intern(), decode('\u2113', 35, 231).intern(),
                    decode('\0', 5, 226).intern(), e);
        }
    }

    void onAdClosed(JSONObject adData, Activity context) {
        // All per-ad state is cleared only when the ad is not closed per isAdClosed, so a second
        // call after the state is cleared still sends a close event with a null ad unit.
        if (!isAdClosed(context)) {
            if (landingData != null) {
                getAgent().copyJSONEntries(adData, landingData);
            }
            sendEvent(EVENT_AD_CLOSED, buildAdEvent(adData, getAdType(), adUnitId, eventData));
            adUnitId = null;
            clickUrl = null;
            responseData = null;
            // The null check keeps handlers that never called registerClickReceiver from
            // unregistering.
            if (this.callbackReceiver != null) {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(callbackReceiver);
                this.context = null;
                this.callbackReceiver = null;
            }
        }
    }


    /**
     * Any exception while reading the click state is reported and treated as "not clicked", so
     * handleClick sends nothing.
     */
    private boolean wasWebViewClicked(WebView webView, WebViewClientWrapper webViewWrapper) {
        try {
            if (webView.getClass().getName().contains(decode('\u293b', 5, 145).intern())) {
                // Read the click state from the MRAID bridge of the wrapped client
                WebViewClient wrappedClient = webViewWrapper.getWrappedWebViewClient();
                Field bridgeField = getAgent().getFirstFieldOfType(wrappedClient, MraidBridge.class);
                MraidBridge bridge = (MraidBridge)bridgeField.get(wrappedClient);
                return TBMraidBridge.ˎ(bridge);
            } else {
                return webView instanceof BaseHtmlWebView && ((BaseHtmlWebView)webView).wasClicked();
            }
        }
        catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\uddd7', 36, 150).intern(),
                    decode('\0', 40, 186).intern() + e.getLocalizedMessage(),
                    decode('\0', 5, 226).intern(), e);
        }
        return false;
    }

    final void handleMraidActivity(MraidActivity mraidActivity, final Runnable callback) {
        // Walks from the activity to its MraidController, then to the AdReport and the AdResponse,
        // taking the first field of each type. AdResultListener then fills the shared fields and
        // runs callback.
        try {
            Field mraidContainerField = getAgent().getFirstFieldOfType(
                    mraidActivity.getClass(), MraidController.class, false);
            mraidContainerField.setAccessible(true);
            final MraidController mraidContainer = (MraidController)mraidContainerField.get(mraidActivity);

            Field adReportField = getAgent().getFirstFieldOfType(MraidController.class, AdReport.class);
            adReportField.setAccessible(true);

            AdReport adReport = (AdReport)adReportField.get(mraidContainer);

            Field adResponseField = getAgent().getFirstFieldOfType(adReport, AdResponse.class);
            adResponseField.setAccessible(true);

            AdResponse response = (AdResponse)adResponseField.get(adReport);

            requestCreativeData(response, new AdResultListener(this, response, callback));
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\uddd7', 36, 150).intern(),
                    decode('\0', 43, 266).intern() + e.getLocalizedMessage(),
                    decode('\0', 5, 226).intern(), e);
            // The callback still runs after a failure, so the ad continues without creative data.
            callback.run();
        }
    }

    final void handleVideoActivity(MraidVideoPlayerActivity videoActivity, VastVideoConfig videoConfig, final Runnable callback) {
        try {
            // eventData is always replaced, so values from a previous ad never leak into this one.
            eventData = new JSONObject();
            eventData.put(decode('\0', 8, 309).intern(), videoActivity.getIntent().getExtras().getString(decode('\0', 21, 317).intern()));

            // Without a video config, one media value is recorded from the intent extras and
            // tracking ends here.
            if (videoConfig == null) {
                eventData.put(decode('\u6a8d', 10, 451).intern(), videoActivity.getIntent().getExtras().getString(decode('\ucf4d', 9, 470).intern()));
                callback.run();
                return;
            }

            trackingData = new JSONObject();
            JSONArray urlArray = new JSONArray();

            for (VastTracker tracker : videoConfig.getImpressionTrackers()) {
                String url = null;
                // Each tracker's URL is read reflectively as the first String field; a failure is
                // reported and only that tracker is skipped.
                try {
                    Field urlField = getAgent().getFirstFieldOfType(VastTracker.class, String.class);
                    url = (String)urlField.get(tracker);
                } catch (Exception e) {
                    getAgent().sendErrorForIntegration(decode('\uddd7', 36, 150).intern(),
                            decode('\0', 36, 338).intern() + e.getLocalizedMessage(),
                            decode('\0', 5, 226).intern(), e);
                }
                if (url != null) {
                    // Query parameters are read only until an ad unit id is found. JSONObject.put
                    // with a null value removes the key, so a URL without the second parameter
                    // leaves that key absent, which leads to the script lookup below.
                    if (adUnitId == null) {
                        Uri uri = Uri.parse(url);
                        String extracted = uri.getQueryParameter(decode('\u042e', 9, 374).intern());
                        if (extracted != null) {
                            adUnitId = extracted;
                        }
                        eventData.put(decode('\0', 9, 0).intern(), uri.getQueryParameter(decode('\u58e8', 12, 383).intern()));
                    }

                    urlArray.put(url);

                    if (url.startsWith(decode('\0', 20, 395).intern()) ||
                            url.startsWith(decode('\0', 21, 415).intern())) {
                        String clickUrl = videoConfig.getClickThroughUrl();
                        // The first tracker with either prefix supplies the landing data; later
                        // ones are ignored.
                        if (landingData == null) {
                            landingData = createAdvertiserEvent(url, clickUrl);
                        }
                    }
                }
            }

            eventData.put(decode('\u73e1', 15, 436).intern(), videoConfig.getDspCreativeId());
            eventData.put(decode('\u6a8d', 10, 451).intern(), videoConfig.getNetworkMediaFileUrl());
            trackingData.put(decode('\uf1b3', 9, 461).intern(), urlArray);
            clickUrl = videoConfig.getClickThroughUrl();

            // With no key found in any tracker, the click-through URL may replace any landing data
            // built from trackers, and a script call fills in the rest.
            if (!eventData.has(decode('\0', 9, 0).intern())) {
                String clickUrl = videoConfig.getClickThroughUrl();
                if (!TextUtils.isEmpty(clickUrl)) {
                    JSONObject landingEvent = new JSONObject();
                    try {
                        landingEvent.put(EVENT_KEY_DESTINATION_URL, clickUrl);
                    } catch (JSONException e) { }
                    landingData = landingEvent;
                }

                // urlArray is the same object already stored in trackingData, so the click-through
                // URL also ends up in the tracking data.
                urlArray.put(videoConfig.getClickThroughUrl());
                // JsCallbackHandler runs callback after the script answers, so this path returns
                // without running it.
                callUtilsJsFunction(new JsCallbackHandler(this, callback),
                        decode('\uef48', 20, 533).intern(), new Object[] {urlArray.toString()});
                return;
            }

            callback.run();
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode('\uddd7', 36, 150).intern(),
                    decode('\0', 54, 479).intern() + e.getLocalizedMessage(),
                    decode('\0', 5, 226).intern(), e);
            callback.run();
        }
    }

    static VastVideoConfig getVideoConfig(Activity activity) {
        // Tries two extras keys in order and returns null when neither holds a VastVideoConfig.
        Serializable videoConfigObject = activity.getIntent().getExtras().getSerializable(decode('\uab86', 17, 553).intern());
        if (videoConfigObject == null) {
            videoConfigObject = activity.getIntent().getExtras().getSerializable(decode('\u4189', 24, 570).intern());
        }
        if (videoConfigObject != null && videoConfigObject instanceof VastVideoConfig) {
            return (VastVideoConfig) videoConfigObject;
        }

        return null;
    }

    // Returns the first group matched in the text around the marker in the ad body, or null.
    static String findVideoSourceUrl(String body) {
        String marker = decode('\0', 13, 594).intern();
        if (body.contains(marker)) {
            int index = body.indexOf(marker);
            // The window runs from 10 chars before the marker to 1000 after it, clamped to the
            // body. For example, a marker at index 5 in a 3000-char body gives substring(0, 1005),
            // and matches() requires the whole window to fit the pattern.
            String around = body.substring(Math.max(0, index - 10), Math.min(body.length(), index + 1000));
            Matcher matcher = Pattern.compile(decode('\u7107', 36, 607).intern()).matcher(around);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    // Decodes a string from the packed character table.
    private static String decode(char key, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is the table entry XOR the position times stringKey XOR key, cut to its
            // low 16 bits by the char cast.
            chars[i] = (char) (stringTable[offset + i] ^ i * stringKey ^ key);
        }
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
