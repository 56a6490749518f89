// Stand-in for the AppMonet SDK's AppMonetErrorCode (an ad service, not rebuilt): why a load failed.
package com.monet.bidder;

public enum AppMonetErrorCode {
    NO_FILL
}
