// Stand-in for the Yandex Mobile Ads SDK's AdRequestError (an ad service, not rebuilt): why a load failed.
package com.yandex.mobile.ads;

public final class AdRequestError {
    static final AdRequestError NO_FILL = new AdRequestError(4, "No fill");

    private final int mCode;
    private final String mDescription;

    private AdRequestError(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }
}
