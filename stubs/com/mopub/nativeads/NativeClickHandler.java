// Stand-in for the MoPub SDK's NativeClickHandler (an ad service, not rebuilt): opens a native ad's click.
package com.mopub.nativeads;

public class NativeClickHandler {
}
