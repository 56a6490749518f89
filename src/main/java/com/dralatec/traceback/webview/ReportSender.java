/*
 * Starts a dispatch whose outcome is reported to the given callback.
 */
package com.dralatec.traceback.webview;

import android.content.Context;

public interface ReportSender {

    void dispatch(Context context, ReportCallback callback);

}
