/*
 * Single-method callback interface whose method takes no arguments and returns nothing.
 */
package com.dralatec.traceback.webview;

public interface Callback2 {
	public void onCompleted();
}
