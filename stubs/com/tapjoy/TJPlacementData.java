// Stand-in for the Tapjoy SDK's TJPlacementData (an ad service, not rebuilt): the placement shown by an ad unit.
package com.tapjoy;

public class TJPlacementData {
    private String mPlacementName;
    private String mUrl;
    private String mHttpResponse;

    public String getPlacementName() {
        return mPlacementName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getHttpResponse() {
        return mHttpResponse;
    }
}
