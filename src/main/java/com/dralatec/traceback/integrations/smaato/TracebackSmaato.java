/*
 * Smaato connector entry point that publishes the minimum agent version, the supported Smaato SDK
 * version range and its own connector version, and passes context and agent to SmaatoConnector.
 */
package com.dralatec.traceback.integrations.smaato;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackSmaato extends SmaatoConnector {

    public static final String MIN_AGENT_VERSION = "4.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "6.1.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "9.1.2";
    public static final String CONNECTOR_VERSION = "3.0.1";

    public TracebackSmaato(Context context, IAgent agent) {
        super(context, agent);
    }
}
