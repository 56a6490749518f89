// Stand-in for the MoPub SDK's ClickInterface (an ad service, not rebuilt): a native ad that takes clicks.
package com.mopub.nativeads;

public interface ClickInterface {
}
