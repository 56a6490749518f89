// Stand-in for the Adjust attribution SDK's instance (an attribution service, not rebuilt): it has no attribution.
package com.adjust.sdk;

public final class AdjustInstance {
    public AdjustAttribution getAttribution() {
        return null;
    }
}
