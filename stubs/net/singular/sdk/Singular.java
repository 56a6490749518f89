// Stand-in for the Singular attribution SDK's entry class (an attribution service, not rebuilt): it is never
// initialized, so no attribution data comes.
package net.singular.sdk;

public final class Singular {
    private static boolean initialized;

    public static void getAttributionData(AttributionDataHandler handler) {
    }
}
