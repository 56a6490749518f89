/*
 * Base of the handlers for local events: a subclass gets the event's JSON data plus loose
 * arguments, reads those by position through getParam, and can keep the receiver that delivers it.
 */
package com.dralatec.traceback;

import android.content.BroadcastReceiver;

import org.json.JSONObject;

public abstract class LocalEvent {

    private BroadcastReceiver broadcastReceiver;

    public abstract void onEvent(JSONObject data, Object... args);

    /**
     * @return the event's argument at the index, or null when it has fewer
     */
    @SuppressWarnings("unchecked")
    public <T> T getParam(int index, Object[] args) {
        // The cast is unchecked, so a wrong T fails with a ClassCastException where the caller
        // assigns the result, not here.
        return args != null && index < args.length ? (T) args[index] : null;
    }

    public void setBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver;
    }

    public BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }
}
