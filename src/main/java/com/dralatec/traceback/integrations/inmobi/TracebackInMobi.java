package com.dralatec.traceback.integrations.inmobi;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * Traceback connector for the InMobi SDK.
 */
public final class TracebackInMobi extends InMobiConnector {
    /************* CONSTANTS *************/

    public static final String CONNECTOR_VERSION = "3.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "7.0.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "7.2.1";
    public static final String MIN_AGENT_VERSION = "4.0.0";

    /**
     * Constructor
     *
     * @param context application context object
     * @param agent 		agent associated with this connector
     */
    public TracebackInMobi(Context context, IAgent agent) {
        super(context, agent);
    }

}
