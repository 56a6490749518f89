package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

/**
 * Runnable that initiates a new remote configuration fetch request.
 * Scheduled by RemoteConfigCallback to continue periodic configuration updates.
 */
final class RetryFetchTask extends SafeRunnable {
    private RemoteConfigCallback owner;

    RetryFetchTask(RemoteConfigCallback remoteConfigCallback) {
        this.owner = remoteConfigCallback;
    }

    /**
     * Starts the fetch request.
     */
    @Override
    public final void safeRun() {
        this.owner.owner.fetchRemote();
    }
}
