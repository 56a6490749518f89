package com.dralatec.traceback.webview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * ServerConfig holds configuration values with chainable setters.
 */

public final class ServerConfig2 {
    // Counters stepped on every call; their parity selects branches that are never taken in practice.
    private static int stateIndex;
    private static int stateCounter;
    private static long xorKey;
    private static char[] encodedChars;

    static {
        stateIndex = 0;
        stateCounter = 1;
        xorKey = -2091488132686582789L;
        encodedChars =
                new char[]
                        {};
    }

    private String host = unscramble(7, '\u7280', 0).intern();
    private String path = unscramble(9, '\u0000', 7).intern();
    private int timeoutMillis = (int) TimeUnit.SECONDS.toMillis(120);
    private int portNumber = 9985;
    private int maxRetries = 40;
    private boolean secure = false;

    private List<String> allowedHosts = new ArrayList<String>();
    private List<String> blockedHosts = new ArrayList<String>();
    private List<String> pendingUrls = new ArrayList<String>();

    public final String getHost() {
        stateCounter = (stateIndex + 71) % 128;
        if (stateCounter % 2 == 0) {
            ((ServerConfig2) null).superHashCode();
        }
        return this.host;
    }

    public final ServerConfig2 setHost(String host) {
        stateIndex = (stateCounter + 57) % 128;
        if (stateIndex % 2 != 0) {
        }
        this.host = host;
        stateIndex = (stateCounter + 113) % 128;
        if (stateIndex % 2 != 0) {
            ((ServerConfig2) null).superHashCode();
        }
        return this;
    }

    public final String getPath() {
        stateCounter = (stateIndex + 77) % 128;
        String path = this.path;
        if (stateCounter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        stateCounter = (stateIndex + 55) % 128;
        if (stateCounter % 2 == 0) {
        }
        return path;
    }

    public final ServerConfig2 setPath(String path) {
        stateCounter = (stateIndex + 111) % 128;
        if (stateCounter % 2 == 0) {
            this.path = path;
            int length = ((Object[]) null).length;
        } else {
            this.path = path;
        }
        return this;
    }

    public final int getTimeoutMillis() {
        stateCounter = (stateIndex + 19) % 128;
        if (stateCounter % 2 == 0) {
        }
        int timeoutMillis = this.timeoutMillis;
        stateIndex = (stateCounter + 119) % 128;
        if (stateIndex % 2 != 0) {
        }
        return timeoutMillis;
    }

    public final ServerConfig2 setTimeoutMillis(int timeoutMillis) {
        stateCounter = (stateIndex + 59) % 128;
        if (stateCounter % 2 == 0) {
        }
        this.timeoutMillis = timeoutMillis;
        stateIndex = (stateCounter + 97) % 128;
        if (stateIndex % 2 != 0) {
            ((ServerConfig2) null).superHashCode();
        }
        return this;
    }

    public final int getMaxRetries() {
        stateCounter = (stateIndex + 11) % 128;
        int maxRetries = this.maxRetries;
        if (stateCounter % 2 == 0) {
            int quotient = 37 / 0;
        }
        stateCounter = (stateIndex + 109) % 128;
        if (stateCounter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return maxRetries;
    }

    public final ServerConfig2 setMaxRetries(int maxRetries) {
        stateIndex = (stateCounter + 19) % 128;
        this.maxRetries = maxRetries;
        if (stateIndex % 2 != 0) {
            int quotient = 83 / 0;
        }
        stateIndex = (stateCounter + 39) % 128;
        if (stateIndex % 2 != 0) {
        }
        return this;
    }

    public final int getPortNumber() {
        stateCounter = (stateIndex + 55) % 128;
        int portNumber = this.portNumber;
        if (stateCounter % 2 == 0) {
            ((ServerConfig2) null).superHashCode();
        }
        return portNumber;
    }

    public final ServerConfig2 setPortNumber(int port) {
        stateCounter = (stateIndex + 53) % 128;
        if (stateCounter % 2 == 0) {
        }
        this.portNumber = port;
        stateIndex = (stateCounter + 49) % 128;
        if (stateIndex % 2 != 0) {
        }
        return this;
    }

    public final List<String> getAllowedHosts() {
        stateIndex = (stateCounter + 53) % 128;
        if (stateIndex % 2 != 0) {
        }
        List<String> allowedHosts = this.allowedHosts;
        stateIndex = (stateCounter + 109) % 128;
        if (stateIndex % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return allowedHosts;
    }

    public final ServerConfig2 setAllowedHosts(List<String> allowedHosts) {
        this.allowedHosts = new ArrayList<String>(allowedHosts);
        stateCounter = (stateIndex + 89) % 128;
        if (stateCounter % 2 == 0) {
        }
        return this;
    }

    public final List<String> getBlockedHosts() {
        stateCounter = (stateIndex + 119) % 128;
        if (stateCounter % 2 == 0) {
        }
        List<String> blockedHosts = this.blockedHosts;
        stateIndex = (stateCounter + 31) % 128;
        if (stateIndex % 2 != 0) {
        }
        return blockedHosts;
    }

    public final ServerConfig2 setBlockedHosts(List<String> blockedHosts) {
        this.blockedHosts = new ArrayList<String>(blockedHosts);
        stateIndex = (stateCounter + 47) % 128;
        if (stateIndex % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return this;
    }

    public final List<String> getPendingUrls() {
        stateIndex = (stateCounter + 97) % 128;
        List<String> pendingUrls = this.pendingUrls;
        if (stateIndex % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        stateIndex = (stateCounter + 9) % 128;
        if (stateIndex % 2 != 0) {
            ((ServerConfig2) null).superHashCode();
        }
        return pendingUrls;
    }

    public final ServerConfig2 setPendingUrls(List<String> pendingUrls) {
        this.pendingUrls = new ArrayList<String>(pendingUrls);
        stateCounter = (stateIndex + 101) % 128;
        if (stateCounter % 2 == 0) {
            int quotient = 67 / 0;
        }
        return this;
    }

    public final boolean isSecure() {
        stateCounter = (stateIndex + 87) % 128;
        if (stateCounter % 2 == 0) {
        }
        boolean secure = this.secure;
        stateCounter = (stateIndex + 101) % 128;
        if (stateCounter % 2 == 0) {
            int quotient = 32 / 0;
        }
        return secure;
    }

    public final ServerConfig2 setSecure(boolean secure) {
        stateCounter = (stateIndex + 83) % 128;
        if (stateCounter % 2 == 0) {
            this.secure = secure;
            ((ServerConfig2) null).superHashCode();
        } else {
            this.secure = secure;
        }
        stateCounter = (stateIndex + 85) % 128;
        if (stateCounter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return this;
    }

    // Decodes length chars of encodedChars, starting at offset, with xorKey and the given key char.
    private static String unscramble(int length, char key, int offset) {
        stateIndex = (stateCounter + 119) % 128;
        char[] array;
        int index;
        if (stateIndex % 2 != 0) {
            array = new char[length];
            index = 1;
        } else {
            array = new char[length];
            index = 0;
        }

        while (index < length) {
            stateCounter = (stateIndex + 49) % 128;
            if (stateCounter % 2 == 0) {
            }
            array[index] = (char) (ServerConfig2.encodedChars[offset + index]
                    ^ xorKey * ((long) index) ^ ((long) key));
            ++index;
        }

        String result = new String(array);
        stateCounter = (stateIndex + 85) % 128;
        if (stateCounter % 2 == 0) {
            ((ServerConfig2) null).superHashCode();
        }

        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
