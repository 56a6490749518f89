/*
 * Implemented by chrome clients that wrap another one, to hand out the inner client.
 */
package com.dralatec.traceback;

import android.webkit.WebChromeClient;

public interface WebChromeClientWrapper {

    WebChromeClient getWrappedWebChromeClient();
}
