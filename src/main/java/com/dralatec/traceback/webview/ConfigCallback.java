/*
 * Reloads connectors whenever the remote config reports a new name list. It takes the keys of the
 * names currently held by the manager and then replaces that list with the new one. Loaded
 * connectors named in the new list are shut down. Connectors for the saved keys are then loaded
 * again, with the new names treated as blocked.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.integrations.millennial.CharShuffle;

import java.util.List;

final class ConfigCallback implements ResultCallback {

    private static long decodeKey = 7108580528903096798L;

    private StartTask startTask;

    ConfigCallback(StartTask startTask) {
        this.startTask = startTask;
    }

    @Override
    public void onResult(RemoteConfig config) {
        // Keys must be resolved before the list is replaced, so that the previous names map to
        // keys. Connectors they held back can then load again unless they are named once more.
        List connectorKeys = startTask.manager.resolveKeys(startTask.manager.connectorNames);
        startTask.manager.connectorNames = config.getStringList();

        LogUtils.LogDebug(decode("")
                .intern(),
                decode("")
                .intern());
        startTask.manager.removeConnectorsByName(startTask.manager.connectorNames);
        LogUtils.LogDebug(decode("")
                .intern(),
                decode("")
                .intern());
        // The new names are passed as the blocked list, so a removed connector is not reloaded in
        // the same pass.
        startTask.manager.loadConnectors(startTask.context, startTask.manager.connectorNames, connectorKeys, new EmptyRunnable(this));
    }

    // The first four chars of the decoded text mask the rest
    private static String decode(String s) {
        char[] chars = s != null ? s.toCharArray() : null;
        char[] decoded = CharShuffle.shuffleChars(decodeKey, chars);
        for (int i = 4; i < decoded.length; i++) {
            // Each char after the fourth is XORed with a mask char and with a multiple of the key,
            // then cut to 16 bits. For example, index 5 uses mask char 1 and one times the key.
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * decodeKey);
        }
        return new String(decoded, 4, decoded.length - 4);
    }
}
