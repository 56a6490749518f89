// Stand-in for the MoPub SDK's MoPubAdRenderer (an ad service, not rebuilt): draws a native ad into views.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
