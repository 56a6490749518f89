// Stand-in for the AerServ SDK's Placement (an ad service, not rebuilt): a placement's ad markup.
package com.aerserv.sdk.model;

public class Placement {
    private String mAdMarkup;

    public String getAdMarkup() {
        return mAdMarkup;
    }
}
