/*
 * One shared holder of an array of int tables.
 */
package com.dralatec.traceback.integrations.inmobi;

final class CipherTables {

    static final CipherTables INSTANCE = new CipherTables();

    int[][] tables = {};
}
