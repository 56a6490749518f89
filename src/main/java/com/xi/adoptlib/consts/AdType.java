/*
 * Ad format codes 0 (Banner) to 4 (RewardVideo); each is its name's index in
 * AdTypeIdentifiers.AdsNames.
 */
package com.xi.adoptlib.consts;

public final class AdType {
    public static final int Banner = 0;
    public static final int Interstitial = Banner + 1;
    public static final int MoreApps = Interstitial + 1;
    public static final int OfferWall = MoreApps + 1;
    public static final int RewardVideo = OfferWall + 1;
}
