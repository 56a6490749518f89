/*
 * Plugs Smaato support into the agent. initialize registers four ad handlers, each built with this
 * connector. The other methods report the connector's name, display name, version and SDK version
 * range from decoded string constants. The SDK version is read reflectively from the SDK's Values
 * class.
 */
package com.dralatec.traceback.integrations.smaato;

import android.content.Context;

import com.smaato.soma.bannerutilities.constant.Values;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

/**
 * The Connector class that initializes and
 * registers the different event handlers
 */
public class SmaatoConnector extends DralatecConnector {

    /**
     * Constructor
     *
     * @param ctx the context we're in
     * @param agent the agent
     */
    public SmaatoConnector(Context ctx, IAgent agent) {
        super(ctx, agent);
    }

    @Override
    public void initialize() {

        // create the integration objects & add them to the Agent
        addAdListener(new BannerIntegration(this));
        // Each handler keeps this connector; BannerIntegration, for one, takes its display name
        // from it for error reports.
        addAdListener(new InterstitialAdHandler(this));
        addAdListener(new SmaatoVideoIntegration(this));
        addAdListener(new BrowserAdHandler(this));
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
        String sdkVersion = getSmaatoSdkVersion();
        // Null passes through when the raw version can't be read; otherwise one decoded substring
        // is replaced by another before returning.
        return (sdkVersion != null ? sdkVersion.replace(decodeString("").intern(), decodeString("").intern()) : null);
    }

    public String getSmaatoSdkVersion() {
        String sdkVersion;

        try {
            sdkVersion = this.getAgent().getFirstString(Values.class, decodeString("").intern());
        } catch (Throwable e) {
            sdkVersion = null;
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

    // the first char of the encoded string is the per-string key
    private static String decodeString(String s) {
        // The first char is the per-string key, and each later char at index i is XORed with i
        // times that key and with decodeKey. The result is one char shorter than the input.
        char[] chars = s != null ? s.toCharArray() : null;
        char keyVar = chars[0];
        char[] decoded = new char[chars.length - 1];
        int i = 1;
        while (i < chars.length) {
            decoded[i-1] = (char) (chars[i] ^ i * keyVar ^ decodeKey);
            i++;
        }
        return new String(decoded);
    }
    private static long decodeKey = 9030150308257856959L;
}
