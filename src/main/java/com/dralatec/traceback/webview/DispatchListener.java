/*
 * Holds a request that LoadTask held back because the receiver was not registered; dispatch()
 * removes this listener from the receiver, then resubmits the same callback and provider through
 * DataLoader.dispatch.
 */
package com.dralatec.traceback.webview;

final class DispatchListener implements Dispatchable {

	private LoadTask outer;

	private UploadCallback callback;
	private DataLoader.Provider provider;

	DispatchListener(LoadTask outer, UploadCallback callback, DataLoader.Provider provider) {
	    this.outer                  = outer;
		this.callback               = callback;
		this.provider               = provider;
	}

	@Override
	public final void dispatch() {
		this.outer.loader.cache.removeListener(this);
		this.outer.loader.dispatch(callback, provider);
	}


}
