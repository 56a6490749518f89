/*
 * Keeps one session ID per instance. The constructor builds it from a decoded prefix plus a random
 * UUID string, with every occurrence of a second decoded text removed from the UUID. setSessionId
 * overwrites the ID and returns the holder for chaining.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.integrations.millennial.CharShuffle;

import java.util.UUID;

/**
 * Holds the session ID: a decoded prefix followed by a random UUID, replaceable through
 * {@link #setSessionId(String)}.
 */
public final class SessionIdHolder {

    private static int counterA = 0;
    private static int counterB = 1;
    private static long seed = -3747883347565545617L;
    
    private String sessionId;

    public SessionIdHolder() {
        String prefix = decodeString("");
        // The UUID string is 36 chars long, and replace strips every match of the decoded text
        // from it before the prefix is joined on.
        sessionId = prefix.intern() + UUID.randomUUID().toString().replace(decodeString("").intern(), "");
    }

    public String getSessionId() {
        int step = counterB + 33;
        counterA = step % 128;
        String result;
        switch (step % 2 != 0 ? 98 : 94) {
            case 98: {
                result = this.sessionId;
                // division by zero: this branch always throws ArithmeticException
                int unused = 36 / 0;
                break;
            }
            default:
                result = this.sessionId;
                break;
        }
        int next = counterA + 121;
        counterB = next % 128;
        return result;
    }

    /**
     * Stores the argument as given, with no null check, and replaces the generated ID.
     */
    public SessionIdHolder setSessionId(String sessionId) {
        int step = counterB + 25;
        counterA = step % 128;
        this.sessionId = sessionId;
        int next = counterB + 61;
        counterA = next % 128;
        switch (next % 2 != 0 ? '4' : 's') {
            case '4': {
                ((Object) null).hashCode();
                return this;
            }
        }
        return this;
    }

    /** Decodes an encoded literal; the first four decoded chars are the key and are not returned. */
    private static String decodeString(String encoded) {
        int step = counterB + 55;
        counterA = step % 128;
        char[] chars = null;
        if (encoded != null) {
            chars = encoded.toCharArray();
            int next = counterB + 11;
            counterA = next % 128;
        }
        // Shuffles with the fixed seed before unmasking. At least four chars must remain: with
        // four the result is empty, and with fewer the new String call below throws
        // StringIndexOutOfBoundsException.
        chars = CharShuffle.shuffleChars(seed, chars);
        int index = 4;
        do {
            if (index >= chars.length) break;
            int loopStep = counterB + 85;
            counterA = loopStep % 128;
            int offset = index - 4;
            // Each char from index 4 on is XORed with one of the first four chars, chosen by index
            // % 4, and with offset times seed. The cast keeps only the low 16 bits. For example,
            // index 5 uses chars[1] and offset 1, so only the seed's low 16 bits apply.
            chars[index] = (char) (chars[index] ^ chars[index % 4] ^ (long) offset * seed);
            int loopNext = counterA + 103;
            counterB = loopNext % 128;
            ++index;
        } while (true);
        // Drops the four leading key chars from the result.
        return new String(chars, 4, chars.length - 4);
    }
}
