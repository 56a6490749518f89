// Stand-in for the MoPub SDK's AdReport (an ad service, not rebuilt): the report of an ad on screen.
package com.mopub.common;

public class AdReport {
}
