// Stand-in for the Adjust attribution SDK's entry class (an attribution service, not rebuilt): no attribution is made.
package com.adjust.sdk;

public final class Adjust {
    private static final AdjustInstance defaultInstance = new AdjustInstance();

    public static AdjustInstance getDefaultInstance() {
        return defaultInstance;
    }

    public static String getAdid() {
        return null;
    }
}
