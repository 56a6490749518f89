/*
 * Runs once on the main looper through ConnectorManager.start. It reads the config's name list as
 * the blocked set and loads every key in StringTable.STRINGS, which runs the start callback. It
 * then registers ConfigCallback so that later config changes reload the connectors.
 */
package com.dralatec.traceback.webview;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

import java.util.Arrays;

final class StartTask extends SafeRunnable {

    final ConnectorManager manager;
    final Context context;
    private Runnable callback;

    StartTask(ConnectorManager manager, Context context, Runnable callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void safeRun() {
        manager.connectorNames = manager.config.getStringList();
        manager.loadConnectors(context, manager.connectorNames, Arrays.asList(StringTable.STRINGS), callback);

        manager.config.registerObserver(new ConfigCallback(this), true);
    }
}
