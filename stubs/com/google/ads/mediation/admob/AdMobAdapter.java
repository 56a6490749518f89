// Stand-in for the Google Mobile Ads SDK's AdMobAdapter (an ad service, not rebuilt): only named as the key of a
// request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
