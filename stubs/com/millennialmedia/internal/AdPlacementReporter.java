// Stand-in for the Millennial Media SDK's AdPlacementReporter (an ad service, not rebuilt): a placement's report values
// (URL-safe Base64 text).
package com.millennialmedia.internal;

public class AdPlacementReporter {
    private String mReportValue;
}
