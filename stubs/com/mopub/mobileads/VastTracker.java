// Stand-in for the MoPub SDK's VastTracker (an ad service, not rebuilt): a tracking URL of a VAST video.
package com.mopub.mobileads;

import java.io.Serializable;

public class VastTracker implements Serializable {
    private String mContent;
}
