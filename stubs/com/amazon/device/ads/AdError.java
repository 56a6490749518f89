// Stand-in for the Amazon Mobile Ads SDK's AdError (an ad service, not rebuilt): why a load failed.
package com.amazon.device.ads;

public class AdError {
    private final String mMessage;

    AdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
