/*
 * Stores one JSON record per referrer as an unencrypted entry under a shared key prefix, stamping
 * each record with an expiry value and the click time when it is put. getValidEntries reads every
 * prefixed entry and strips the prefix to get referrer names. It asks the package helper which of
 * them are installed, adds an elapsed-time field to each installed one's record, returns those
 * records and deletes them from storage. It then deletes every entry whose stored expiry is
 * earlier than the current time. Storage names, keys and field names all come from decodeString.
 */
package com.dralatec.traceback.webview;

import android.content.Context;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Keeps event data in a key-value store; entries expire after seven days.
 */
public final class EventCache {

    /***
     * Time after which entries in this cache expire
     */
    private static final long expiryMillis = TimeUnit.DAYS.toMillis(7);

    private KeevaStore prefStore;
    private AppPackageHelper metaStore;

    /**
     * Package-private, so only code in this package builds the cache; both stores are created here
     * from the same context.
     */
    EventCache(Context context) {
        this.metaStore = new AppPackageHelper(context);
        this.prefStore  = new KeevaStore(context, decodeString(0, '\0', 30).intern(), decodeString(30, '\u8599', 29).intern());
    }

    public final AppPackageHelper getStorage() {
        return metaStore;
    }

    public final void put(String referrer, long clickTimeSeconds, JSONObject jsonObject) {
        JSONObject jsonClone = JsonUtils.copyJson(jsonObject, true);
        // The expiry is the click time shifted by seven days: for clickTimeSeconds 1000 it is
        // 604,800,000 + 1000 = 604,801,000.
        Long expiry = expiryMillis + clickTimeSeconds;
        try {
            jsonClone.put(decodeString(59, '\uf153', 9).intern(), expiry);
            jsonClone.put(decodeString(68, '\0', 3).intern(), clickTimeSeconds);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(71, '\u4f45', 24).intern(), decodeString(95, '\u0a79', 38).intern() + e.getLocalizedMessage());
        }
        // The storage key is the prefix plus the referrer, so a second put for the same referrer
        // overwrites the first.
        prefStore.putNonEncryptedValue(decodeString(262, '\u8f1a', 19).intern() + referrer, jsonClone.toString());
    }

    public final Map<String, JSONObject> getValidEntries() {
        Map<String, JSONObject> dict = new HashMap<>();

        // Keys in the returned map keep the prefix, which is why lookups below rebuild the
        // prefixed key.
        Map<String, String> items = prefStore.getNonEncryptedMap(decodeString(262, '\u8f1a', 19).intern() + decodeString(133, '\ua6ac', 1).intern());
        // Strips the prefix so the helper receives bare referrer names.
        List<String> keys = extractKeys(items);

        // アプリがインストール済みのエントリを取得
        Set<String> ok = metaStore.getInstalledPackagesAmong(keys);

        // OKのエントリを取り出し、ストレージから削除
        for (String referrer : ok) {
            String actualKey = decodeString(262, '\u8f1a', 19).intern() + referrer;
            String rawJson = items.get(actualKey);
            long mtime = metaStore.getFirstInstallTime(referrer);
            try {
                JSONObject jsonObject = new JSONObject(rawJson);
                if (mtime > 0) {
                    // Subtracting expiryMillis from the stored expiry gives back the stored click
                    // time; with expiry 604,801,000 and install time 5000 the stored field is 5000
                    // - 1000 = 4000.
                    Long start = jsonObject.getLong(decodeString(59, '\uf153', 9).intern());
                    start -= expiryMillis;
                    mtime -= start;
                    jsonObject.put(decodeString(134, '\u2ff0', 14).intern(), mtime);
                } else {
                    // Without a positive install time, the elapsed value is measured up to the
                    // current time instead, under a different field.
                    Long now = System.currentTimeMillis(), start = jsonObject.getLong(decodeString(59, '\uf153', 9).intern());
                    start -= expiryMillis;
                    now -= start;
                    jsonObject.put(decodeString(148, '\u0747', 15).intern(), now);
                }
                dict.put(referrer, jsonObject);
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(71, '\u4f45', 24).intern(), decodeString(163, '\0', 49).intern() + e.getLocalizedMessage());
            }
            // Removal happens even when parsing failed, so a broken record is not read again on
            // the next call.
            prefStore.removeNonEncryptedValue(decodeString(262, '\u8f1a', 19).intern() + referrer);
        }

        // 有効期限切れのものを破棄
        List<String> expired = findExpiredKeys(items);

        for (String key : expired) {
            prefStore.removeNonEncryptedValue(key);
        }
        return dict;
    }

    /**
     * Assumes every key begins with the prefix and cuts it off by length alone.
     */
    private static List<String> extractKeys(Map<String, String> items) {
        List<String> result = new ArrayList<>();
        for (String key : items.keySet()) {
            result.add(key.substring(decodeString(262, '\u8f1a', 19).intern().length()));
        }
        return result;
    }

    private static List<String> findExpiredKeys(Map<String, String> items) {
        List<String> expired = new ArrayList<>();
        for (String rawKey : items.keySet()) {
            try {
                String rawJson = items.get(rawKey);
                JSONObject jsonObject = new JSONObject(rawJson);
                // optLong gives 0 when the field is missing, so such records count as expired;
                // records that fail to parse are logged and left in storage.
                if (System.currentTimeMillis() <= jsonObject.optLong(decodeString(59, '\uf153', 9).intern())) {
                    continue;
                }
                expired.add(rawKey);
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(71, '\u4f45', 24).intern(), decodeString(212, '\u5b25', 50).intern() + e.getLocalizedMessage());
            }
        }
        return expired;
    }

    /**
     * Builds the same storage key that put writes to.
     */
    public static String prefixKey(String referrer) {
        return decodeString(262, '\u8f1a', 19).intern() + referrer;
    }

    private static long decodeKey = 6723180179435606028L;

    private static char[] decodeTable = {};

    // decodeTable の指定位置から文字列を復号する
    private static String decodeString(int arrAddr, char xor, int charLen) {
        // Each output char is the table char at arrAddr + inc, XORed with the given xor and with
        // inc * decodeKey truncated to 16 bits.
        char[] result = new char[charLen];
        for (int inc = 0; inc < charLen; inc++) {
            long mask = inc * decodeKey;
            char charAt = decodeTable[arrAddr + inc];
            result[inc] = (char) ( charAt ^ mask ^ xor);
        }
        return new String(result);
    }
}
