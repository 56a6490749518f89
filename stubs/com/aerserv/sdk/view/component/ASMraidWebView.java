// Stand-in for the AerServ SDK's ASMraidWebView (an ad service, not rebuilt): the web view of an MRAID ad.
package com.aerserv.sdk.view.component;

import android.content.Context;
import android.webkit.WebView;

public class ASMraidWebView extends WebView {
    public ASMraidWebView(Context context) {
        super(context);
    }
}
