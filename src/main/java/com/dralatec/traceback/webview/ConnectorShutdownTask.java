/*
 * Shuts down one connector on the agent's connector handler, after removeConnectorsByName has
 * already dropped it from the manager's list.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.SafeRunnable;

final class ConnectorShutdownTask extends SafeRunnable {

    private ConnectorManager manager;
    private IConnector connector;

    ConnectorShutdownTask(ConnectorManager manager, IConnector connector) {
        this.manager = manager;
        this.connector = connector;
    }

    @Override
    public void safeRun() {
        connector.shutdown();
    }
}
