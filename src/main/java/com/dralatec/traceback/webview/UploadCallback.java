/*
 * Receives an upload's outcome: a Response, or an error with a message.
 */
package com.dralatec.traceback.webview;

import java.io.UnsupportedEncodingException;

public interface UploadCallback {
    void onError(Response response, String str);

    void onResponse(Response response) throws UnsupportedEncodingException;
}
