/*
 * Marks ad listeners that work over untyped views and untyped hosts.
 */
package com.dralatec.traceback;

public interface IWebViewAdListener extends IAdListener<Object, Object> {
}
