/*
 * Wraps one process-wide LocalBroadcastManager behind a lazily created singleton. The three
 * instance methods pass straight through, so intents sent here reach only receivers registered
 * through the same bus in this process.
 */
package com.dralatec.traceback.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The in-process broadcast bus of the local events, on top of LocalBroadcastManager.
 */
final class BroadcastManager {

    private static BroadcastManager instance;
    private final LocalBroadcastManager manager;

    private BroadcastManager(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Synchronized so that two first callers can't create two instances. Only the first call's
     * context is used; contexts passed later are ignored.
     */
    static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    void sendIntent(Intent intent) {
        manager.sendBroadcast(intent);
    }

    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
