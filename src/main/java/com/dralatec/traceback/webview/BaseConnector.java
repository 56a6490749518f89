package com.dralatec.traceback.webview;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;

/**
 * Base of every connector: keeps the context, the agent and the config the manager hands on.
 */
public abstract class BaseConnector implements IConnector {

    private final Context context;
    private final IAgent agent;
    private SessionIdHolder config;

    protected BaseConnector(Context context, IAgent agent) {
        this.context = context;
        this.agent = agent;
    }

    @Override
    public void setConfig(SessionIdHolder config) {
        this.config = config;
    }

    public final Context getContext() {
        return context;
    }

    public final IAgent getAgent() {
        return agent;
    }
}
