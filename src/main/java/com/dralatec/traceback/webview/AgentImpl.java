package com.dralatec.traceback.webview;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dralatec.traceback.IAgent;

/**
 * The agent that the connectors get: the ad-event handler and the thread they run on.
 */
final class AgentImpl implements IAgent {

    private final HandlerThread connectorThread;
    private final Handler connectorHandler;
    private final AdEventHandler adEventHandler;

    AgentImpl(Context context, PageValueLoader pageValueLoader, EventTracker2 eventTracker2, RemoteConfig remoteConfig) {
        connectorThread = new HandlerThread("TracebackConnectors");
        connectorThread.start();
        connectorHandler = new Handler(connectorThread.getLooper());
        adEventHandler = new AdEventHandler(context, connectorHandler, eventTracker2, remoteConfig);
    }

    @Override
    public AdEventHandler getAdEventSender() {
        return adEventHandler;
    }

    @Override
    public Handler getConnectorHandler() {
        return connectorHandler;
    }

    @Override
    public void shutdown() {
        connectorThread.quitSafely();
    }
}
