// Stand-in for the Chartboost SDK's CBError (an ad service, not rebuilt): the error kinds of its callbacks.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }

    public enum CBClickError {
    }
}
