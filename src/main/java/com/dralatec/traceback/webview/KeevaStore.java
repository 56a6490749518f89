/*
 * Wraps a Keeva store opened with a name and secret, passing through its non-encrypted key and
 * query operations and adding timestamped entries with an age check. putWithTimestamp stores the
 * value and, under the key plus a suffix from decodeString, the current time in milliseconds as a
 * decimal string. isExpired reads that companion entry back, so both must build the suffix the
 * same way.
 */
package com.dralatec.traceback.webview;

import android.content.Context;

import com.dralatec.keeva.Keeva;
import com.dralatec.keeva.KeevaConfig;
import com.dralatec.traceback.LogUtils;

import java.util.HashMap;

public final class KeevaStore {
	private static long cipherKey = -9051084355275786244L;
	private static char[] cipherData = {};
	private Keeva keeva;

	public KeevaStore(Context context, String storeName, String secret) {
		// The OR can switch Keeva debug logging on but never off.
		KeevaConfig.logDebug |= LogUtils.logDebug;
		this.keeva = new Keeva(context, storeName, secret);
	}

	public final int countNonEncrypted(String key) {
		return keeva.countForNonEncryptedQuery(key);
	}

	public final HashMap<String, String> getNonEncryptedMap(String key) {
		return keeva.getForNonEncryptedQuery(key);
	}

	public final HashMap<String, String> getNonEncryptedMapLimited(String key, int limit) {
		return keeva.getForNonEncryptedQuery(key, limit);
	}

	public final String getNonEncryptedValue(String key) {
		return keeva.getForNonEncryptedKey(key);
	}

	public final void removeNonEncryptedValue(String key) {
		keeva.removeForNonEncryptedKey(key);
	}

	public final void putNonEncryptedValue(String key, String value) {
		keeva.putForNonEncryptedKey(key, value);
	}

	public final void putWithTimestamp(String key, String value) {
		keeva.putForNonEncryptedKey(key, value);
		String keyTs = new StringBuilder().append(key).append(decodeString('\0', 11, 0).intern()).toString();
		String valueTs = Long.toString(TraceUtils.currentTimeMillis());
		keeva.putForNonEncryptedKey(keyTs, valueTs);
	}

	// True when no timestamp is stored for the key or it is at least duration old.
	public final boolean isExpired(String key, long duration) {
		String keyTs = new StringBuilder().append(key).append(decodeString('\0', 11, 0).intern()).toString();
		String valueTs = keeva.getForNonEncryptedKey(keyTs);
		if (valueTs != null) {
			// A stored value that is not a decimal number makes this throw NumberFormatException.
			long timestamp = Long.parseLong(valueTs);
			// Example: stored 1000, now 6000, duration 5000 gives 5000 >= 5000, so the entry is
			// expired.
			if (TraceUtils.currentTimeMillis() - timestamp >= duration) {
				return true;
			}
			return false;
		}
		return true;
	}

	// Decodes an obfuscated string stored in cipherData.
	private static String decodeString(char mask, int length, int offset) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// Each output char is the input char at offset + i, XORed with i times cipherKey and
			// with mask, then truncated to 16 bits.
			chars[i] = (char) (int) (cipherData[offset + i] ^ i * cipherKey ^ mask);
		}
		return new String(chars);
	}
}
