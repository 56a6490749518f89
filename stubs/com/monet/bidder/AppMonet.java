// Stand-in for the AppMonet SDK's AppMonet (an ad service, not rebuilt): initialising succeeds and changes nothing.
package com.monet.bidder;

import android.content.Context;

public final class AppMonet {
    private AppMonet() {
    }

    public static void init(Context context, AppMonetConfiguration configuration) {
    }
}
