package com.dralatec.traceback.integrations.openx;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * OpenX connector for Traceback
 */

public final class TracebackOpenX extends IntegrationBase {
	/**
     * The minimum supported version of the OpenX SDK for this connector.
     */
	public static final String SDK_MIN_SUPPORTED_VERSION = "4.6.2";
	
	/**
     * The maximum supported version of the OpenX SDK for this connector.
     */
	public static final String SDK_MAX_SUPPORTED_VERSION = "4.8.1";
	
	/**
     * The minimum supported version of the Traceback Agent for this connector.
     */
	public static final String MIN_AGENT_VERSION = "4.0.0";
	
	/**
     * The Dralatec OpenX Connector version
     */
	public static final String CONNECTOR_VERSION = "3.0.0";

	public TracebackOpenX(Context context, IAgent agent) {
		super(context, agent);
	}
}
