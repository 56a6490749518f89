// Stand-in for the MoPub SDK's ImpressionInterface (an ad service, not rebuilt): a native ad's impression rule.
package com.mopub.nativeads;

public interface ImpressionInterface {
    int getImpressionMinTimeViewed();
}
