// Stand-in for the AppOnboard SDK's AppOnboardPresentationListener (an ad service, not rebuilt): a shown ad's end.
package com.apponboard.sdk;

public interface AppOnboardPresentationListener {
    void onAppOnboardPresentationFinished(AppOnboardPresentationResult presentationResult);
}
