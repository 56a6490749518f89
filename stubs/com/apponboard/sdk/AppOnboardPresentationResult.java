// Stand-in for the AppOnboard SDK's AppOnboardPresentationResult (an ad service, not rebuilt): how a shown ad ended.
package com.apponboard.sdk;

public final class AppOnboardPresentationResult {
    private final boolean success;
    private final boolean visitedStore;

    AppOnboardPresentationResult(boolean success, boolean visitedStore) {
        this.success = success;
        this.visitedStore = visitedStore;
    }

    public boolean success() {
        return success;
    }

    public boolean visitedStore() {
        return visitedStore;
    }

    @Override
    public String toString() {
        return "success=" + success + " visitedStore=" + visitedStore;
    }
}
