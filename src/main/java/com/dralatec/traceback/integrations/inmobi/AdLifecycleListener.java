/*
 * Turns the full-screen ad activity's events into tracked display, click, close and collapse
 * events. setupListeners and destroy add and remove an activity listener with the same parameters,
 * and register hooks three integration events. The display handler fixes the ad's type, placement,
 * hash and extras in fields that the later click and close handlers read, so a display must come
 * before them. When the connector flags a loaded ad, the display takes the connector's values and
 * clears the flag without sending anything; otherwise the ad is taken as an interstitial.
 */
package com.dralatec.traceback.integrations.inmobi;

import android.app.Activity;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.rendering.InMobiAdActivity;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles full-screen ad events for InMobi: interstitials, and banners expanded into the ad activity
 */
final class AdLifecycleListener extends InMobiAdListener {
    // The listener's hidden strings (config keys, listener id, log texts); the table is empty, as the other listeners'
    // tables are.
    private static final String[] stringTable = {};

    /**
     * Set by the display handler and read by the click and close handlers; null until the first
     * display arrives.
     */
    private Advertising.AdType adType;
    private String placementId;
    private String adHash;
    private JSONObject extras;

    AdLifecycleListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        setupActivityListener(createActivityParams());
    }

    @Override
    public void destroy() {
        removeActivityListener(createActivityParams());
    }

    public void register() {
        registerForEvent(EVENT_INTG_AD_DISPLAYED + stringTable[0] + stringTable[1], new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJson, Object... args) {
                // The second argument carries the activity being shown.
                Activity activity = getParam(1, args);
                InMobiConnector connector = (InMobiConnector) getConnector();
                if (connector.isAdLoaded()) {
                    // a banner expanded into the activity: its expansion was sent when it was clicked
                    adType = connector.getAdType();
                    placementId = connector.getPlacementId();
                    adHash = connector.getAdUnitId();
                    extras = connector.getExtras();
                    // Clearing the flag makes the next activity display count as an interstitial
                    // unless an ad is flagged as loaded again.
                    connector.setAdLoaded(false);
                    return;
                }
                adType = Advertising.AdType.INTERSTITIAL;
                // The placement is read through readLongField from the InMobiInterstitial-typed
                // field found in the activity, and a previous banner's hash and extras are reset
                // so they do not leak into this ad's events.
                placementId = readLongField(findFieldOfType(activity, InMobiInterstitial.class));
                adHash = null;
                extras = null;
                sendEvent(EVENT_AD_DISPLAYED, buildEventObject(eventJson, adType, placementId));
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + stringTable[0] + stringTable[1], new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJson, Object... args) {
                sendEvent(EVENT_AD_CLICKED, buildAdEvent(eventJson));
            }
        });

        registerForEvent(EVENT_INTG_AD_CLOSED + stringTable[0] + stringTable[1], new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJson, Object... args) {
                // A banner leaving the activity goes back to its normal size, so it is reported as
                // a collapse rather than a close.
                sendEvent(adType == Advertising.AdType.BANNER ? EVENT_AD_COLLAPSED : EVENT_AD_CLOSED,
                        buildAdEvent(eventJson));
            }
        });
    }

    /**
     * Merges the kept extras into the incoming event JSON and puts the hash into that same object
     * before the shared event fields are added; with no display yet, only the null fields reach
     * buildEventObject.
     */
    private JSONObject buildAdEvent(JSONObject eventJson) {
        if (extras != null) {
            getAgent().copyJSONEntries(eventJson, extras);
        }
        try {
            if (adHash != null) {
                eventJson.put(EVENT_KEY_AD_HASH, adHash);
            }
        } catch (JSONException e) {
            LogUtils.LogError(stringTable[2], stringTable[3] + e.getLocalizedMessage());
        }
        return buildEventObject(eventJson, adType, placementId);
    }

    /**
     * Built afresh for both adding and removing, so the two calls describe the listener with equal
     * contents.
     */
    private JSONObject createActivityParams() {
        final JSONObject params = new JSONObject();
        try {
            params.put(stringTable[4], InMobiAdActivity.class.getName());
            params.put(stringTable[5], stringTable[1]);
            params.put(stringTable[6], getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(stringTable[2], stringTable[3] + e.getLocalizedMessage());
        }
        return params;
    }
}
