// Stand-in for the Millennial Media SDK's CreativeInfo (an ad service, not rebuilt): an ad's creative and its source.
package com.millennialmedia;

public class CreativeInfo {
    private String mCreativeId;
    private String mDemandSource;

    public String getCreativeId() {
        return mCreativeId;
    }

    public String getDemandSource() {
        return mDemandSource;
    }
}
