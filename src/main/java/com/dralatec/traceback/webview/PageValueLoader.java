package com.dralatec.traceback.webview;

/**
 * Handed to the connector manager and its agent at start; it carries nothing yet.
 */
public final class PageValueLoader {
}
