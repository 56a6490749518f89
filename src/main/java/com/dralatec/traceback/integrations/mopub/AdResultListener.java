/*
 * Receives the creative data JSON for an MRAID ad and fills the handler's ad unit, event, tracking
 * and body data from it and from the AdResponse. The source URL comes from the body marker first,
 * otherwise from the first impression URL that decodes. It then sets landing data and runs
 * callback.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.network.AdResponse;
import com.dralatec.traceback.JsonResultListener;

import org.json.JSONObject;

final class AdResultListener implements JsonResultListener {

    private AbstractMopubHandler adHandler;
    private AdResponse response;
    private Runnable callback;

    AdResultListener(AbstractMopubHandler adHandler, AdResponse response, Runnable callback) {
        this.adHandler = adHandler;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void onResult(JSONObject adInfo) {
        adHandler.adUnitId = response.getAdUnitId();
        // eventData and bodyData point to the same JSONObject.
        adHandler.eventData = adInfo;
        adHandler.trackingData = AbstractMopubHandler.buildImpressionEvent(response);
        adHandler.bodyData = adInfo;

        String sourceUrl = AbstractMopubHandler.findVideoSourceUrl(response.getStringBody());

        if (sourceUrl == null) {
            for (var sourceIncluded : AbstractMopubHandler.getImpressionUrls(response)) {
                sourceUrl = MoPubEventBuilder.extractDecodedUrl(sourceIncluded);
                if (sourceUrl != null) {
                    break;
                }
            }
        }

        // Without a destination key, landing data is built from the source and click-tracking URLs
        // only if none exists yet; with one, it is always replaced by adInfo's known fields.
        if (!adInfo.has(adHandler.EVENT_KEY_DESTINATION_URL)) {
            var clickUrl = response.getClickTrackingUrl();
            if (adHandler.landingData == null) {
                adHandler.landingData = adHandler.createAdvertiserEvent(sourceUrl, clickUrl);
            }
        } else {
            adHandler.landingData = adHandler.extractKnownFields(adInfo);
        }

        callback.run();
    }
}
