package com.dralatec.traceback.integrations.tapjoy;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;
import com.tapjoy.Tapjoy;

/**
 * @see DralatecConnector
 */
class TapjoyConnector
	extends DralatecConnector {

	// The connector's hidden strings (script, names and versions); the table is empty, as the other connectors' tables
	// are.
	private static final String[] stringTable = {};

	TapjoyConnector(Context context, IAgent agent) {
		super(context, agent);
	}

	/**
	 Loads the connector's web view script and registers the ad listener.
	 */
	@Override
	public void initialize() {

		this.loadWebViewJs(stringTable[0], stringTable[1], stringTable[2]);

		this.addAdListener(new TapjoyAdListener(this));
	}

	@Override
	public String getConnectorName() {
		return stringTable[3];
	}

	@Override
	public String getConnectorDisplayName() {
		return stringTable[4];
	}

	@Override
	public String getConnectorVersion() {
		return stringTable[5];
	}

	@Override
	public String getSdkVersion() {
		return Tapjoy.getVersion();
	}

	@Override
	public String getMinAgentVersion() {
		return stringTable[6];
	}

	@Override
	public String getMinSdkVersion() {
		return stringTable[7];
	}

	@Override
	public String getMaxSdkVersion() {
		return stringTable[8];
	}
}
