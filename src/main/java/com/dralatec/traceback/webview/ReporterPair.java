/*
 * Holds one FieldFinder and one ReferenceFinder, created with the object and never replaced, since
 * only getters expose them.
 */
package com.dralatec.traceback.webview;

public final class ReporterPair {
	private FieldFinder sender;
	private ReferenceFinder buffer;
	public ReporterPair() {
		sender = new FieldFinder();
		buffer = new ReferenceFinder();
	}

	public final FieldFinder getSender() {
		return sender;
	}

	public final ReferenceFinder getBuffer() {
		return buffer;
	}
}
