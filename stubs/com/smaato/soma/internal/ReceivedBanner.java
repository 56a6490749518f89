// Stand-in for the Smaato SDK's ReceivedBanner (an ad service, not rebuilt): the data of a received ad.
package com.smaato.soma.internal;

public class ReceivedBanner {
    private String mRichMediaData;

    public String getRichMediaData() {
        return mRichMediaData;
    }
}
