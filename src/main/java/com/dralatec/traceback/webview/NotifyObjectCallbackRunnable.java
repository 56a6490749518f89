package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Passes the report built by a SendObjectRunnable to its callback.
 */
final class NotifyObjectCallbackRunnable extends SafeRunnable {

    private SendObjectRunnable owner;
    private JSONObject data;

    NotifyObjectCallbackRunnable(SendObjectRunnable owner, JSONObject data) {
        this.owner = owner;
        this.data = data;
    }

    @Override public void safeRun() {
        owner.callback.onEvent(data);
    }

}
