package com.dralatec.traceback.integrations.aerserv;

import android.content.Context;

import com.aerserv.sdk.AerServSdk;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

/**
 * @see DralatecConnector
 */
class AgentIntegration
	extends DralatecConnector {

	// The connector's hidden strings (scripts and names); the table is empty, as the other connectors' tables are.
	private static final String[] stringTable = {};

	AgentIntegration(Context context, IAgent agent) {
		super(context, agent);
	}

	/**
	 Loads the connector's web view and utils scripts and registers the ad listeners.
	 */
	@Override
	public void initialize() {

		this.loadWebViewJs(stringTable[0], stringTable[1], stringTable[2]);
		this.loadUtilsJs(stringTable[3], stringTable[1], stringTable[2]);

		this.addAdListener(new AerServIntegration(this));
		this.addAdListener(new AerServBannerIntegration(this));
	}

	@Override
	public String getConnectorName() {
		return stringTable[4];
	}

	@Override
	public String getConnectorDisplayName() {
		return stringTable[5];
	}

	@Override
	public String getConnectorVersion() {
		return TracebackAerServ.CONNECTOR_VERSION;
	}

	@Override
	public String getSdkVersion() {
		return AerServSdk.getSdkVersion();
	}

	@Override
	public String getMinAgentVersion() {
		return TracebackAerServ.MIN_AGENT_VERSION;
	}

	@Override
	public String getMinSdkVersion() {
		return TracebackAerServ.SDK_MIN_SUPPORTED_VERSION;
	}

	@Override
	public String getMaxSdkVersion() {
		return TracebackAerServ.SDK_MAX_SUPPORTED_VERSION;
	}
}
