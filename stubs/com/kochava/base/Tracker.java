// Stand-in for the Kochava attribution SDK's tracker (an attribution service, not rebuilt): it has no attribution.
package com.kochava.base;

public final class Tracker {
    public static String getAttribution() {
        return "";
    }
}
