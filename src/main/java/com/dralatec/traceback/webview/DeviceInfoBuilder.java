/*
 * Builds a JSON report from the app's first-install and last-update times and a first-run flag,
 * then hands it to the attribution manager and merges in the connectors' info. The report is new
 * on each call; the only state kept between calls is the store entry written on first use.
 */
package com.dralatec.traceback.webview;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoBuilder {
	/**
	 * Subtracted after the per-call key is added, so each character's net shift is key minus 116.
	 */
	private static int decodeOffset = 116;

	public static JSONObject buildReport(KeevaStore store, AttributionSdkManager attributionSdkManager,
			ConnectorManager connectorManager, AppPackageHelper packageHelper, Context context) {
		JSONObject report = new JSONObject();
		// Computed once and reused: an unset entry is written now, and the same boolean later adds
		// a true flag, so this call still reports the first run.
		boolean storedValueEmpty = TextUtils.isEmpty(store.getNonEncryptedValue(decodeString("", 14, 12, false, 216).intern()));
		if (storedValueEmpty) {
			store.putNonEncryptedValue(decodeString("", 14, 12, false, 216).intern(), decodeString("", 5, 1, true, 220).intern());
		}
		long firstInstallTime = packageHelper.getFirstInstallTime(context.getPackageName());
		long lastUpdateTime = packageHelper.getLastUpdateTime(context.getPackageName());
		try {
			if (firstInstallTime > 0) {
				report.put(decodeString("", 3, 2, true, 223).intern(), firstInstallTime);
			}
			if (lastUpdateTime > 0) {
				report.put(decodeString("", 3, 1, true, 229).intern(), lastUpdateTime);
			}
			if (storedValueEmpty) {
				report.put(decodeString("", 2, 2, false, 224).intern(), true);
			}
			// With org.json, putting null removes this key from the report.
			report.put(decodeString("", 4, 2, true, 224).intern(), null);
		} catch (JSONException jsonException) {
			LogUtils.LogError(decodeString("", 30, 2, true, 208).intern(),
					decodeString("", 51, 40, false, 212).intern(), jsonException);
		}

		// Runs before connector info is merged, so the report holds only the fields set above at
		// this point.
		attributionSdkManager.reportAttribution(context, report);
		JsonUtils.merge(report, connectorManager.buildConnectorsInfo());

		return report;
	}

	// Decodes an obfuscated string: shifts each char, rotates by the given amount and optionally reverses it.
	private static String decodeString(String source, int length, int rotation, boolean reverse, int key) {
		char[] chars = source != null ? source.toCharArray() : null;
		char[] decoded = new char[length];
		for (int i = 0; i < length; i++) {
			// Example: with key 216, a char is raised by 216 then lowered by 116, a net +100.
			decoded[i] = (char) (chars[i] + key);
			decoded[i] -= decodeOffset;
		}
		if (rotation > 0) {
			char[] copy = new char[length];
			System.arraycopy(decoded, 0, copy, 0, length);
			// This is a left rotation. With "abcde" and rotation 1, the first char moves to the
			// end, giving "bcdea".
			System.arraycopy(copy, 0, decoded, length - rotation, rotation);
			System.arraycopy(copy, rotation, decoded, 0, length - rotation);
		}
		char[] result;
		if (reverse) {
			result = new char[length];
			for (int i = 0; i < length; i++) {
				result[i] = decoded[length - i - 1];
			}
		} else {
			result = decoded;
		}
		return new String(result);
	}
}
