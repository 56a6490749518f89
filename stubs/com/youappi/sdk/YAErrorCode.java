// Stand-in for the YouAppi SDK's YAErrorCode (an ad service, not rebuilt): why a load failed.
package com.youappi.sdk;

public enum YAErrorCode {
    NO_FILL
}
