/*
 * Initializes a single connector and logs its display name on success. ConnectorManager posts this
 * task on the agent's connector handler. If the connector throws during initialization,
 * SafeRunnable's handling calls onThrowableCaught. That method writes a detailed error record and
 * an external error log, and each names the connector.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

final class ConnectorInitTask extends SafeRunnable {

    private static long decodeKey = -9088354808268264115L;

    private ConnectorManager manager;
    private IConnector connector;

    ConnectorInitTask(ConnectorManager manager, IConnector connector) {
        this.manager = manager;
        this.connector = connector;
    }

    @Override
    public void safeRun() throws UnsupportedEncodingException {
        connector.initialize();
        LogUtils.LogDebug(decode("")
                .intern(),
                connector.getConnectorDisplayName() + decode("")
                .intern());
    }

    @Override
    public void onThrowableCaught(Throwable th) {
        TraceLogger.logErrorDetailed(
                decode("")
                .intern(), decode("")
                .intern() + connector.getConnectorDisplayName() + decode("").intern(),
                th, true, true);
        LogUtils.ExtLogError(decode("")
                .intern(),
                decode("")
                .intern() + connector.getConnectorDisplayName() + decode("").intern());
    }

    // The first char of the input masks the rest
    private static String decode(String s) {
        char[] chars = s != null ? s.toCharArray() : null;
        char first = chars[0];
        // The result is one char shorter because the first input char is used only as the mask.
        char[] decoded = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            // Input char i is XORed with i times the mask char and with the key, then cut to a
            // char. For example, output 0 comes from input 1 XOR the mask XOR the key.
            decoded[i - 1] = (char) (chars[i] ^ i * first ^ decodeKey);
        }
        return new String(decoded);
    }
}
