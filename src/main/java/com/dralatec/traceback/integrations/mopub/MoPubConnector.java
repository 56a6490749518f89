/*
 * Connects the agent to the MoPub SDK. A static initializer unpacks a character table from a byte
 * string and decodes four version strings from it, and several methods later reuse decode() to
 * produce resource names, connector names and a field name. initialize() loads two JavaScript
 * resources, builds a ClassSource from the agent, and registers ad listeners according to which of
 * its checks pass. The version getters return constants held by TracebackMoPub, while
 * getSdkVersion() reads the version from MoPub itself through reflection.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.Context;

import com.mopub.common.MoPub;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

class MoPubConnector extends DralatecConnector {
    // Two counters that are stepped on every call and steer the generated branches.
    private static int flowCounter;
    private static int branchCounter;
    /**
     * Long multiplier applied per character index in decode(); only the low 16 bits of each
     * product reach the output char.
     */
    private static long xorKey;
    // Encoded character table that decode() reads the version strings from
    private static char[] encodedChars;
    /**
     * Filled once in the static initializer; CONNECTOR_VERSION and MIN_AGENT_VERSION are decoded
     * from the same table slice with the same mask, so they hold equal strings.
     */
    public static String CONNECTOR_VERSION;
    public static String MIN_AGENT_VERSION;
    public static String SDK_MIN_SUPPORTED_VERSION;
    public static String SDK_MAX_SUPPORTED_VERSION;

    static {
        try {
            int i = 0;
            flowCounter = 0;
            branchCounter = 1;
            xorKey = 4882993316214438488L;
            char[] cs = new char[12465];
            // Reading the bytes as ISO-8859-1 maps each char to exactly one byte, and the buffer's
            // default big-endian order joins each pair of bytes into one table char; get() throws
            // if fewer than 12465 chars are available.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, 12465);
            encodedChars = cs;
            CONNECTOR_VERSION = decode(5, 12450, '\uf590').intern();
            MIN_AGENT_VERSION = decode(5, 12450, '\uf590').intern();
            SDK_MIN_SUPPORTED_VERSION = decode(5, 12455, '\0').intern();
            SDK_MAX_SUPPORTED_VERSION = decode(5, 12460, '\u0f8a').intern();
            int i1 = branchCounter + 109;
            flowCounter = i1 % 128;
            switch (i1 % 2 == 0 ? 1 : i) {
                case 1:
                    break;
                default:
                    {
                        ((MoPubConnector) null).superHashCode();
                        break;
                    }
            }
        } catch (Throwable undeclared$) {
            // Any failure, including the checked encoding exception from getBytes, is rethrown
            // unchanged through rethrow(); the throw keyword only tells the compiler that the
            // block ends here.
            throw rethrow(undeclared$);
        }
    }

    /**
     * Package-private, so only code in this package creates the connector; both arguments go
     * straight to DralatecConnector.
     */
    MoPubConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        // Both loaders receive the same decoded second and third arguments, and only the first
        // argument differs between them.
        loadUtilsJs(decode(3691, 0, '\0').intern(), decode(14, 3691, '\0').intern(), decode(3, 3705, '\0').intern());
        loadWebViewJs(decode(8721, 3708, '\u704f').intern(), decode(14, 3691, '\0').intern(), decode(3, 3705, '\0').intern());
        // ClassSource is built from the agent's isProde() flag, and its check methods decide which
        // ad formats get listeners below.
        ClassSource classSource = ClassSource.create(this.getAgent().isProde());

        // Browser events are registered unconditionally, before any format-specific listener.
        this.addAdListener(new MoPubBrowserEvents(this));

        if (classSource.checkInterstitial()) {
            this.addAdListener(new MoPubIntegration(this));
            int step = flowCounter + 3;
            branchCounter = step % 128;
        }
        if (classSource.checkRewardedVideo()) {
            this.addAdListener(new MopubRewardedIntegration(this));
        }
        if (classSource.checkBannerWebView()) {
            this.addAdListener(new MopubBannerIntegration(this));
        }

        if (classSource.checkNativeAd()) {
            this.addAdListener(new MoPubNativeIntegration(this));
            // Native ads get two listeners, and the second also receives whether
            // checkMediaLayout() passed.
            this.addAdListener(new MoPubNativeIntegration2(this, classSource.checkMediaLayout()));
        }
        int step = branchCounter + 117;
        flowCounter = step % 128;
    }

    @Override
    public String getConnectorName() {
        int step = flowCounter + 47;
        branchCounter = step % 128;
        String intern;
        // The returned name is chosen by the parity of flowCounter + 47, so it depends on the
        // counter state left by earlier calls.
        if (step % 2 == 0) {
            intern = decode(2, 6865, '\0').intern();
        } else {
            intern = decode(5, 12429, '\0').intern();
        }
        return intern;
    }

    @Override
    public String getConnectorDisplayName() {
        int step = flowCounter + 73;
        branchCounter = step % 128;
        String intern;
        if (step % 2 != 0) {
            intern = decode(5, 12434, '\u5279').intern();
        } else {
            intern = decode(3, 20513, '\u5279').intern();
        }
        return intern;
    }

    @Override
    public String getConnectorVersion() {
        int step = flowCounter + 15;
        branchCounter = step % 128;
        // Reads TracebackMoPub's constant rather than this class's own CONNECTOR_VERSION field.
        String str = TracebackMoPub.CONNECTOR_VERSION;
        int nextStep = flowCounter + 91;
        branchCounter = nextStep % 128;
        return str;
    }

    @Override
    public String getSdkVersion() {
        int step = flowCounter + 111;
        branchCounter = step % 128;
        Class<MoPub> clazz = MoPub.class;

        String ssv;
        try {
            // getDeclaredField only finds a field that MoPub declares itself, and get(null) needs
            // it to be static and accessible; a missing name, a non-public field or a non-String
            // value throws and moves on to the fallback.
            Field f = clazz.getDeclaredField(decode(11, 12439, '\0').intern());
            ssv = (String) f.get(null);
        } catch (Exception e) {
            try {
                // The fallback asks the agent for the first String-typed field of MoPub. Only
                // IllegalAccessException is mapped to null, so unchecked exceptions from this call
                // propagate.
                return (String) this.getAgent().getFirstFieldOfType(clazz,
                        String.class,
                        25, 0).get(null);
            } catch (IllegalAccessException e1) {
                return null;
            }
        }

        int nextStep = branchCounter + 39;
        flowCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return ssv;
    }

    @Override
    public String getMinAgentVersion() {
        int step = flowCounter + 73;
        branchCounter = step % 128;
        String str = TracebackMoPub.MIN_AGENT_VERSION;
        int nextStep = branchCounter + 75;
        flowCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return str;
    }

    @Override
    public String getMinSdkVersion() {
        int step = flowCounter + 63;
        branchCounter = step % 128;
        String str = TracebackMoPub.SDK_MIN_SUPPORTED_VERSION;
        int nextStep = flowCounter + 9;
        branchCounter = nextStep % 128;
        return str;
    }

    @Override
    public String getMaxSdkVersion() {
        int step = flowCounter + 115;
        branchCounter = step % 128;
        String str = TracebackMoPub.SDK_MAX_SUPPORTED_VERSION;
        int nextStep = flowCounter + 1;
        branchCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            ((MoPubConnector) null).superHashCode();
        }
        return str;
    }

    // Builds a string from the encoded table: each char is XORed with its index times the key and with the mask.
    private static String decode(int length, int offset, char mask) {
        int step = branchCounter + 35;
        flowCounter = step % 128;
        char[] chars = new char[length];
        int nextStep = branchCounter + 13;
        flowCounter = nextStep % 128;
        int index = 0;
        while (index < length) {
            int loopStep = flowCounter + 35;
            branchCounter = loopStep % 128;
            // Worked case: at index 0 the key term is 0, so the first output char is simply
            // encodedChars[offset] ^ mask; from index 1 on, the low 16 bits of index * xorKey also
            // flip bits. The caller must keep offset + length within the 12465-char table, or the
            // read throws ArrayIndexOutOfBoundsException.
            chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ mask);
            index++;
            int afterStep = flowCounter + 21;
            branchCounter = afterStep % 128;
        }
        return new String(chars);
    }

    /**
     * Because T is erased, the cast does nothing at runtime and the original throwable is thrown
     * as is. Writing throw rethrow(...) satisfies the compiler, since this method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
