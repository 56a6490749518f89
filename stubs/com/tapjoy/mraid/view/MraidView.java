// Stand-in for the Tapjoy SDK's MraidView (an ad service, not rebuilt): the web view of an MRAID ad.
package com.tapjoy.mraid.view;

import android.content.Context;
import android.webkit.WebView;

public class MraidView extends WebView {
    public MraidView(Context context) {
        super(context);
    }
}
