/*
 * Groups several DralatecConnector instances behind one connector: setConfig, initialize and
 * shutdown go to each added connector in the order it was added, while every name and version
 * getter answers from the first one added. Connectors have to be added before setConfig, because a
 * later addConnector does not replay the configuration.
 */
package com.dralatec.traceback.webview;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IDralatecMultiConnector;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMultiConnector extends BaseConnector implements IDralatecMultiConnector {

    /**
     * Keeps insertion order and allows duplicates, so a connector added twice receives every
     * forwarded call twice.
     */
    private List<DralatecConnector> connectors = new ArrayList<>();

    protected AbstractMultiConnector(Context context, IAgent iAgent) {
        super(context, iAgent);
    }

    @Override
    public void setConfig(SessionIdHolder sessionIdHolder) {
        super.setConfig(sessionIdHolder);
        for (DralatecConnector dralatecConnector : this.connectors) {
            dralatecConnector.setConfig(sessionIdHolder);
        }
    }

    @Override
    public void addConnector(DralatecConnector dralatecConnector) {
        this.connectors.add(dralatecConnector);
    }

    @Override
    public void initialize() throws UnsupportedEncodingException {
        // If one child throws UnsupportedEncodingException, the children after it stay
        // uninitialized.
        for (DralatecConnector dralatecConnector : this.connectors) {
            dralatecConnector.initialize();
        }
    }

    @Override
    public String getConnectorName() {
        // Reads element 0, so with no connector added every getter here throws
        // IndexOutOfBoundsException.
        return this.connectors.get(0).getConnectorName();
    }

    @Override
    public String getConnectorDisplayName() {
        return this.connectors.get(0).getConnectorDisplayName();
    }

    @Override
    public String getConnectorVersion() {
        return this.connectors.get(0).getConnectorVersion();
    }

    @Override
    public String getSdkVersion() {
        return this.connectors.get(0).getSdkVersion();
    }

    @Override
    public String getMinAgentVersion() {
        return this.connectors.get(0).getMinAgentVersion();
    }

    @Override
    public String getMinSdkVersion() {
        return this.connectors.get(0).getMinSdkVersion();
    }

    @Override
    public String getMaxSdkVersion() {
        return this.connectors.get(0).getMaxSdkVersion();
    }

    @Override
    public void shutdown() {
        // A runtime exception from one child stops the loop, and the children after it are not
        // shut down.
        for (DralatecConnector dralatecConnector : this.connectors) {
            dralatecConnector.shutdown();
        }
    }
}
