// Stand-in for the Adjust attribution SDK's attribution record (an attribution service, not rebuilt): its fields.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
}
