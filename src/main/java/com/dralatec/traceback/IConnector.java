/*
 * Declares what every ad connector supplies: setup and shutdown, its internal and display names,
 * its own and its ad SDK's versions with the supported SDK range and minimum agent version, and a
 * config holder.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.webview.SessionIdHolder;

import java.io.UnsupportedEncodingException;

public interface IConnector {

    void initialize() throws UnsupportedEncodingException;

    void shutdown();

    String getConnectorName();

    String getConnectorDisplayName();

    String getConnectorVersion();

    String getSdkVersion();

    String getMinSdkVersion();

    String getMaxSdkVersion();

    String getMinAgentVersion();

    void setConfig(SessionIdHolder config);
}
