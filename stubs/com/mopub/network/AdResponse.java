// Stand-in for the MoPub SDK's AdResponse (an ad service, not rebuilt): what the ad server sent for an ad.
package com.mopub.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing sets these fields, so every getter gives null, unlike MoPub, which fills them from the
 * ad server's reply.
 */
public class AdResponse {
    private final List<String> mImpressionTrackingUrls = new ArrayList<>();
    private String mClickTrackingUrl;
    private String mNetworkType;
    private String mDspCreativeId;
    private String mAdType;
    private String mAdUnitId;
    private String mStringBody;

    public String getImpressionTrackingUrl() {
        return mImpressionTrackingUrls.isEmpty() ? null : mImpressionTrackingUrls.get(0);
    }

    public List<String> getImpressionTrackingUrls() {
        return mImpressionTrackingUrls;
    }

    public String getClickTrackingUrl() {
        return mClickTrackingUrl;
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public String getDspCreativeId() {
        return mDspCreativeId;
    }

    public String getAdType() {
        return mAdType;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public String getStringBody() {
        return mStringBody;
    }
}
