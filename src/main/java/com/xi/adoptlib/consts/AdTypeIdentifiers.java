/*
 * Ad format names; each index equals its AdType code.
 */
package com.xi.adoptlib.consts;

public final class AdTypeIdentifiers {
    public static String[] AdsNames = {"Banner", "Interstitial", "MoreApps", "OfferWall", "RewardVideo"};
}
