/*
 * Keeps string values under string keys in a single SQLite table, one database per store name.
 * Every read and write goes through the one helper, which creates the table the first time the
 * database file is opened. The synchronized methods let only one call use a given store at a time.
 */
package com.dralatec.keeva;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

/**
 * The SDK's key-value store: one SQLite database per store name. Queries match keys with SQL LIKE patterns.
 */
public class Keeva {

    private static final String TAG = "Keeva";
    private static final String TABLE = "entries";

    /**
     * Opens the database on the first get*Database call and keeps it open; with version 1,
     * onCreate runs only when the database file does not exist yet.
     */
    private final SQLiteOpenHelper helper;

    public Keeva(Context context, String storeName, String secret) {
        helper = new SQLiteOpenHelper(context, storeName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // k is the primary key, so each key holds at most one value.
                db.execSQL("CREATE TABLE " + TABLE + " (k TEXT PRIMARY KEY, v TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized String getForNonEncryptedKey(String key) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"v"}, "k = ?", new String[]{key},
                null, null, null)) {
            // Gives null when no row has exactly this key.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public synchronized void putForNonEncryptedKey(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        // CONFLICT_REPLACE swaps the old row for the new one, so putting the same key twice keeps
        // only the latest value.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (KeevaConfig.logDebug) {
            Log.d(TAG, "put " + key);
        }
    }

    public synchronized void removeForNonEncryptedKey(String key) {
        helper.getWritableDatabase().delete(TABLE, "k = ?", new String[]{key});
    }

    public HashMap<String, String> getForNonEncryptedQuery(String pattern) {
        // Runs the limited form with -1, which returns every match.
        return getForNonEncryptedQuery(pattern, -1);
    }

    /**
     * Rows are sorted by key before the limit applies, so a limit of 3 keeps the three lowest
     * matching keys, and a limit of 0 or below passes null and returns all matches. The HashMap
     * then drops that order. In the pattern, % matches any run of characters and _ matches exactly
     * one.
     */
    public synchronized HashMap<String, String> getForNonEncryptedQuery(String pattern, int limit) {
        HashMap<String, String> result = new HashMap<String, String>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"k", "v"}, "k LIKE ?",
                new String[]{pattern}, null, null, "k", limit > 0 ? String.valueOf(limit) : null)) {
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return result;
    }

    public synchronized int countForNonEncryptedQuery(String pattern) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE k LIKE ?", new String[]{pattern})) {
            // COUNT(*) always yields one row, so the 0 fallback only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
