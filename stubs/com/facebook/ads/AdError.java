// Stand-in for the Facebook Audience Network SDK's AdError (an ad service, not rebuilt): why a load failed.
package com.facebook.ads;

public final class AdError {
    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int mCode;
    private final String mMessage;

    private AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getErrorMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return mCode + " " + mMessage;
    }
}
