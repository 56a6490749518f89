/*
 * Holds tracing options whose defaults are set when an instance is built, read through getters and
 * changed through setters that return this so calls can be chained. Each accessor also advances
 * two static counters shared by every instance. During field initialisation, decode rebuilds the
 * default keyword strings from encodedChars, so it runs once for each new instance.
 */
package com.dralatec.traceback.webview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tracing configuration model with fluent setters.
 */
public final class TraceSettings {

    private static int callCounter = 0;
    private static int stepCounter = 1;

    /**
     * Mask used in decode, multiplied by the character index so that each position gets a
     * different mask before the cast to char keeps the low 16 bits.
     */
    private static long xorKey = 6470982150323037595L;
    private static char[] encodedChars = {};

    /**
     * Arrays.asList gives a fixed-size list, so callers of getKeywords may replace elements, but
     * adding or removing throws UnsupportedOperationException. The third default entry is an empty
     * string.
     */
    private List<String> keywords = Arrays.asList(new String[]{decode('\ufd48', 20, 0).intern(), decode('\uc41e', 15, 20).intern(), ""});

    private int threshold = 7;

    /**
     * Starts empty and growable, unlike the default keyword list.
     */
    private List<String> entries = new ArrayList<>();

    private int batchSize = 2;

    private boolean enabled = true;

    private boolean verbose = true;

    public final List<String> getKeywords() {
        int step = stepCounter + 93;
        callCounter = step % 128;
        // Returns the stored list itself rather than a copy, so changes made by the caller alter
        // these settings.
        List<String> list = this.keywords;
        step = stepCounter + 95;
        callCounter = step % 128;
        if (step % 2 != 0) {
            int zero = 38 / 0;
        }
        return list;
    }

    public final TraceSettings setKeywords(List<String> newKeywords) {
        int step = stepCounter + 39;
        callCounter = step % 128;
        // Stores the caller's list by reference, so later changes to it show up here; null is
        // accepted as well.
        this.keywords = newKeywords;
        if (step % 2 != 0) {
            ((TraceSettings) null).superHashCode();
        }
        step = callCounter + 39;
        stepCounter = step % 128;
        if (step % 2 == 0) {
            int zero = 16 / 0;
        }
        return this;
    }

    public final int getThreshold() {
        int step = callCounter + 1;
        stepCounter = step % 128;
        int value = this.threshold;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return value;
    }

    public final TraceSettings setThreshold(int newThreshold) {
        int step = stepCounter + 31;
        callCounter = step % 128;
        this.threshold = newThreshold;
        step = stepCounter + 69;
        callCounter = step % 128;
        if (step % 2 != 0) {
            ((TraceSettings) null).superHashCode();
        }
        return this;
    }

    public final List<String> getEntries() {
        int step = stepCounter + 117;
        callCounter = step % 128;
        List<String> list = this.entries;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return list;
    }

    public final TraceSettings setEntries(List<String> newEntries) {
        int step = stepCounter + 29;
        callCounter = step % 128;
        this.entries = newEntries;
        step = callCounter + 111;
        stepCounter = step % 128;
        return this;
    }

    public final int getBatchSize() {
        int step = callCounter + 111;
        stepCounter = step % 128;
        int value = this.batchSize;
        step = stepCounter + 27;
        callCounter = step % 128;
        return value;
    }

    public final TraceSettings setBatchSize(int newBatchSize) {
        int step = stepCounter + 83;
        callCounter = step % 128;
        this.batchSize = newBatchSize;
        step = stepCounter + 1;
        callCounter = step % 128;
        return this;
    }

    public final boolean isEnabled() {
        int step = callCounter + 89;
        stepCounter = step % 128;
        boolean value = this.enabled;
        step = stepCounter + 87;
        callCounter = step % 128;
        return value;
    }

    public final TraceSettings setEnabled(boolean newEnabled) {
        int step = callCounter + 95;
        stepCounter = step % 128;
        this.enabled = newEnabled;
        if (step % 2 == 0) {
            int zero = 25 / 0;
        }
        return this;
    }

    public final boolean isVerbose() {
        int step = stepCounter + 125;
        callCounter = step % 128;
        boolean value = this.verbose;
        step = stepCounter + 83;
        callCounter = step % 128;
        return value;
    }

    public final TraceSettings setVerbose(boolean newVerbose) {
        int step = stepCounter + 33;
        callCounter = step % 128;
        this.verbose = newVerbose;
        if (step % 2 != 0) {
            ((TraceSettings) null).superHashCode();
        }
        return this;
    }

    /**
     * Produces arrayStart characters by reading encodedChars from the offset named seed and
     * XOR-ing each one with xorByte and with its index times xorKey.
     */
    private static String decode(char xorByte, int arrayStart, int seed) {
        char[] decoded = new char[arrayStart];
        int currentCount = 0;
        int step = callCounter + 61;
        stepCounter = step % 128;
        while (currentCount < arrayStart) {
            step = stepCounter + 113;
            callCounter = step % 128;
            // At index 0 the product is zero, so the first character is XOR-ed only with xorByte.
            decoded[currentCount] = (char) (int) (encodedChars[seed + currentCount] ^ currentCount * xorKey ^ xorByte);
            ++currentCount;
        }
        return new String(decoded);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
