// Stand-in for the OpenX ad SDK's InterstitialVideoProperties (an ad service, not rebuilt): video display options.
package com.elrilor.view.plugplay.interstitial;

public class InterstitialVideoProperties {
}
