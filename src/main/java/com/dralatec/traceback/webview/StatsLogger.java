package com.dralatec.traceback.webview;

/**
 * Handed to {@link RemoteConfig#dispatchEvent} for the app-info provider; it carries nothing yet.
 */
public final class StatsLogger {
}
