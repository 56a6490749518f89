/*
 * Lets ConnectorManager add its connectors' data to outgoing ad events. The manager registers this
 * expander with the agent's event sender. For one event name, it returns the name and versions of
 * each loaded connector from buildConnectorsInfo. For any other event, it returns null.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.ConnectorEventExpander;

import org.json.JSONObject;

final class ManagerEventExpander implements ConnectorEventExpander {

    private static long decodeKey = -7058236284407512354L;
    private static char[] decodeTable = {};

    private ConnectorManager manager;

    ManagerEventExpander(ConnectorManager manager) {
        this.manager = manager;
    }

    @Override
    public JSONObject getDataToExpand(String eventName, JSONObject extraData) {
        JSONObject connectorsInfo = null;
        // Only this event name makes the manager build the connectors' JSON.
        if (eventName.equals(decode('\uc4dc', 8, 0).intern())) {
            connectorsInfo = manager.buildConnectorsInfo();
        }
        return connectorsInfo;
    }

    // Reads length masked chars from the table, starting at offset
    private static String decode(char mask, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (decodeTable[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(chars);
    }
}
