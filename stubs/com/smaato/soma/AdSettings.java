// Stand-in for the Smaato SDK's AdSettings (an ad service, not rebuilt): the ad space an ad loads for.
package com.smaato.soma;

public class AdSettings {
    private long mAdspaceId;

    public void setPublisherId(long publisherId) {
    }

    public void setAdspaceId(long adspaceId) {
        mAdspaceId = adspaceId;
    }

    public long getAdspaceId() {
        return mAdspaceId;
    }

    public void setAdDimension(AdDimension adDimension) {
    }
}
