/*
 * Holds one shared instance carrying a two-dimensional int table, empty here.
 */
package com.dralatec.traceback.integrations.smaato;

final class BlowfishTables {
    static final BlowfishTables INSTANCE = new BlowfishTables();

    int[][] bfS = {};
}
