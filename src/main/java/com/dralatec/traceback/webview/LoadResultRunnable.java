/*
 * A SafeRunnable that hands a stored Response to an UploadCallback's onResponse when run. This
 * lets the response be delivered on whatever thread runs the runnable.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

final class LoadResultRunnable extends SafeRunnable {

	private LoadTask outer;

	private UploadCallback callback;

	private Response response;

	LoadResultRunnable(LoadTask outer, UploadCallback callback, Response response) {
	    this.outer                  = outer;
		this.callback               = callback;
		this.response               = response;
	}

    @Override
    public final void safeRun() throws Exception {
        callback.onResponse(this.response);
    }

}
