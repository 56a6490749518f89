package com.dralatec.traceback.integrations.millennial;

import android.content.Context;

import com.millennialmedia.MMSDK;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

class MillennialConnector extends DralatecConnector {

    private String cachedFullSdkVersion;

    MillennialConnector(Context activity, IAgent agent) {
        super(activity, agent);
    }

    @Override
    public void initialize() {
        this.loadWebViewJs(decode(1729, 0, '\u0a7d').intern(), decode(19, 1729, '\u5b02')
                .intern(), decode(3, 1748, '\u0000').intern());

        this.addAdListener(new MillennialBannerEvents(this));
        this.addAdListener(new MillennialEventHandler(this));
    }

    @Override
    public String getConnectorName() {
        return decode(10, 1751, '\u38e3').intern();
    }

    @Override
    public String getConnectorDisplayName() {
        return decode(10, 1761, '\u0000').intern();
    }

    @Override
    public String getConnectorVersion() {
        return decode(5, 1771, '\u1a75').intern();
    }

    @Override
    public String getFullSdkVersion() {
        if (cachedFullSdkVersion == null) {
            cachedFullSdkVersion = this.getAgent().getFirstString(MMSDK.class,
                    decode(17, 1776, '\u6d32').intern());
        }

        return cachedFullSdkVersion;
    }

    @Override
    public String getSdkVersion() {
        String sdkVersion = null;
        String fullSdkVersion = this.getFullSdkVersion();
        if (fullSdkVersion != null) {
            sdkVersion = fullSdkVersion.split(decode(1, 1793, '\u5c45').intern())[0];
        }

        return sdkVersion;
    }

    @Override
    public String getMinAgentVersion() {
        return decode(5, 1771, '\u1a75').intern();
    }

    @Override
    public String getMinSdkVersion() {
        return decode(5, 1794, '\uc1fc').intern();
    }

    @Override
    public String getMaxSdkVersion() {
        return decode(5, 1799, '\u6d24').intern();
    }

    private static long decodeKey = 2352458550121578832L;

    @SuppressWarnings("all")
    private static char[] decodeTable;

    private static String decode(int len, int off, char mask) {
        char[] decodedChars = new char[len];
        for (int i = 0; (i < len); i++) {
            decodedChars[i] = (char) (decodeTable[(off + i)] ^ (((i * decodeKey))) ^ mask);
        }
        return new String(decodedChars);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /* Sets up the static table needed for decryption. */
    static {
        try {
            int len = 1804;
            char[] decodedChars = new char[len];
            java.nio.ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(decodedChars, 0, len);
            decodeTable = decodedChars;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
}
