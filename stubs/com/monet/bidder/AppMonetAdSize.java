// Stand-in for the AppMonet SDK's AppMonetAdSize (an ad service, not rebuilt): a banner size in dp.
package com.monet.bidder;

public final class AppMonetAdSize {
    final int width;
    final int height;

    public AppMonetAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
