// Stand-in for the MoPub SDK's MraidBridge (an ad service, not rebuilt): the link between an MRAID ad's web view and
// the SDK.
package com.mopub.mraid;

import android.content.Context;
import android.webkit.WebView;

public class MraidBridge {
    public static class MraidWebView extends WebView {
        public MraidWebView(Context context) {
            super(context);
        }
    }

    boolean isClicked() {
        return false;
    }
}
