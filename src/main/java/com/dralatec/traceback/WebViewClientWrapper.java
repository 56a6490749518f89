/*
 * Implemented by web view clients that wrap another one, to hand out the inner client.
 */
package com.dralatec.traceback;

import android.webkit.WebViewClient;

public interface WebViewClientWrapper {

    WebViewClient getWrappedWebViewClient();
}
