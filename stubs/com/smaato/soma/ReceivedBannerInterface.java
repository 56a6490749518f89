// Stand-in for the Smaato SDK's ReceivedBannerInterface (an ad service, not rebuilt).
package com.smaato.soma;

public interface ReceivedBannerInterface {
    ErrorCode getErrorCode();

    String getErrorMessage();
}
