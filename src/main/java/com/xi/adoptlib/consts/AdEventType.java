/*
 * Consecutive ad event codes, 0 (Cached) through 4 (Failed), each the previous plus one.
 */
package com.xi.adoptlib.consts;

public final class AdEventType {
    public static final int Cached = 0;
    public static final int Showed = Cached + 1;
    public static final int Clicked = Showed + 1;
    public static final int Closed = Clicked + 1;
    public static final int Failed = Closed + 1;
}
