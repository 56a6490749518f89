package com.dralatec.traceback;

/**
 * Work that an ad SDK's callback hands to a listener: {@link ConnectorAdListener#onCallbackReceived} runs it on
 * the connectors' thread.
 */
public abstract class CallbackSafeRunnable extends SafeRunnable {
}
