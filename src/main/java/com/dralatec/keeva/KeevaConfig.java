/*
 * Holds the switch that makes Keeva log each put at debug level.
 */
package com.dralatec.keeva;

public final class KeevaConfig {

    public static boolean logDebug = false;

    private KeevaConfig() {
    }
}
