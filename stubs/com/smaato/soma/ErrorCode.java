// Stand-in for the Smaato SDK's ErrorCode (an ad service, not rebuilt).
package com.smaato.soma;

public enum ErrorCode {
    NO_ERROR,
    NO_AD_AVAILABLE
}
