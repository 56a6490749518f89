// Stand-in for the Smaato SDK's parsed VAST ad (an ad service, not rebuilt): its click-through.
package com.smaato.soma.video;

public class VastAd {
    private String mVideoClickThrough;

    public String getVideoClickThrough() {
        return mVideoClickThrough;
    }
}
