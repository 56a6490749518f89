package com.dralatec.traceback.integrations.chartboost;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

/**
 * Connector for the Chartboost integration.
 * It loads the utils JavaScript and registers its ad listener.
 *
 */
class ChartboostConnector extends DralatecConnector {

    ChartboostConnector(Context ctx, IAgent agent) {
        super(ctx, agent);
    }

    @Override
    public void initialize() {
        // Load the utils JavaScript for this integration

        loadUtilsJs(decodeString("").intern(),
                decodeString("").intern(),
                decodeString("").intern());

        this.addAdListener(new ChartboostConnectorListener(this));
    }

    @Override
    public String getConnectorName() {
        return decodeString("").intern();
    }

    @Override
    public String getConnectorDisplayName() {
        return decodeString("").intern();
    }

    @Override
    public String getConnectorVersion() {
        return decodeString("").intern();
    }

    @Override
    public String getSdkVersion() {
        String sdkVersion;
        try {
            sdkVersion = Chartboost.getSDKVersion();
        } catch (Error e) {
            // Fall back when the Chartboost SDK call fails
            sdkVersion = decodeString("").intern();
        }
        return sdkVersion;
    }

    @Override
    public String getMinAgentVersion() {
        return decodeString("").intern();
    }

    @Override
    public String getMinSdkVersion() {
        return decodeString("").intern();
    }

    @Override
    public String getMaxSdkVersion() {
        return decodeString("").intern();
    }

    private static long xorKey = -7383379683622050604l;

    // Decodes an obfuscated string constant; the first four chars are the key block
    private static String decodeString(String input) {
        char[] inputChars = (input != null ? input.toCharArray() : null);
        char[] ret = CharPermuter.permute(xorKey, inputChars);
        for (int i = 4; i < ret.length; i++) {
            ret[i] = (char)(ret[i] ^ ret[i % 4] ^ (i - 4) * xorKey);
        }
        return new String(ret, 4, ret.length - 4);
    }
}
