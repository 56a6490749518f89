// Stand-in for the Prebid Mobile SDK's Prebid (an ad service, not rebuilt): set-up succeeds and no bids are attached.
package org.prebid.mobile.core;

import android.content.Context;

import java.util.ArrayList;

public class Prebid {
    public enum AdServer {
        MOPUB
    }

    public enum Host {
        APPNEXUS
    }

    public static void init(Context context, ArrayList<AdUnit> adUnits, String accountId, AdServer adServer,
                            Host host) throws PrebidException {
    }

    public static void attachBids(Object adObj, String adUnitCode, Context context) {
    }

    public static void detachUsedBid(Object adObj) {
    }
}
