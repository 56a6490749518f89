package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Passes the data built by a SendArrayRunnable to its callback.
 */
final class NotifyArrayCallbackRunnable extends SafeRunnable {

    private SendArrayRunnable owner;
    private JSONObject data;

    NotifyArrayCallbackRunnable(SendArrayRunnable owner, JSONObject data) {
        this.owner = owner;
        this.data = data;
    }

    @Override public void safeRun() {
        owner.callback.onEvent(data);
    }

}
