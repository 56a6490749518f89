/*
 * Reports lists of strings to an EventTracker2 as a JSONObject holding one JSONArray. One path
 * first drops overlong entries; the other sends a non-empty list unchanged. Keys and log texts
 * come from decodeText. The static counters cursor and offset are rewritten throughout, and the
 * filter's length limit reads them, so results can depend on earlier calls. Failures are logged
 * instead of thrown.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListReporter {
	private static int cursor = 0;
	private static int offset = 1;
	private static long xorKey = 7873250102693222683L;

	// XOR-decodes a string whose first char is the seed
	private static String decodeText(String text)
	{
		Object chars;
		if (text == null)
		{
			chars = text;
		}
		else
		{
			int step = cursor + 53;
			offset = step % 128;
			if (step % 2 == 0)
			{
				chars = text.toCharArray();
				// always throws a NullPointerException
				((ListReporter) null).baseHashCode();
			}
			else
			{
				chars = text.toCharArray();
			}
			int step2 = offset + 37;
			cursor = step2 % 128;
		}
		char[] key = (char[]) chars;
		// The first char is the seed, so the result is one char shorter than the input. seed * i
		// binds before the XORs, and only the low 16 bits of xorKey survive the cast to char.
		char seed = key[0];
		char[] buffer = new char[key.length - 1];
		for (int i = 1; i < key.length; i++)
		{
			buffer[i - 1] = (char)(key[i] ^ seed * i ^ xorKey);
		}
		return new String(buffer);
	}
	
	public static void sendFiltered(List<String> buffer, EventTracker2 tracker) {
		try {
			List<String> filtered = new ArrayList<String>();
			Iterator<String> each = buffer.iterator();
			while (each.hasNext()) {
				// Only decodeText changes offset, and it runs when an entry is dropped. The limit
				// of 50 (even step) or 76 (odd step) can therefore switch after each drop. For
				// example, with offset 1 the step is 18 and the limit is 50.
				int step = offset + 17;
				cursor = step % 128;
				String next = each.next();
				// the length limit depends on the counter's parity
				if ((step % 2 == 0) ? (next.length() > 50) : (next.length() > 76)) {
					LogUtils.ExtLogError(decodeText("").intern(), decodeText("").intern() + next + decodeText("").intern());
					continue;
				}
				filtered.add(next);
				int step2 = offset + 51;
				cursor = step2 % 128;
			}
			String key = decodeText("").intern();
			// If every entry was dropped, nothing is sent.
			if (filtered.size() > 0) {
				tracker.sendEvent(key, toJsonObject(filtered));
			}
		} catch (Exception e) {
			TraceLogger.logError(decodeText("").intern(), decodeText("").intern() + buffer, e, true);
		}
	}

	public static void sendIfNotEmpty(List<String> buffer, EventTracker2 tracker) {
		int step = offset + 51;
		cursor = step % 128;
		try {
			String key = decodeText("").intern();
			// Unlike sendFiltered, entries are sent without a length check.
			if ((buffer != null) && (buffer.size() > 0))
			{
				int step2 = offset + 17;
				cursor = step2 % 128;
				if (step2 % 2 != 0)
				{
					tracker.sendEvent(key, toJsonObject(buffer));
					// always throws a NullPointerException
					int length = ((Object[]) null).length;
				}
				else
				{
					tracker.sendEvent(key, toJsonObject(buffer));
				}
			}
		} catch (Exception e) {
			TraceLogger.logError(decodeText("").intern(), decodeText("").intern() + buffer, e, true);
			return;
		}
		int step3 = offset + 83;
		cursor = step3 % 128;
	}

	private static JSONObject toJsonObject(List<String> buffer) {
		JSONObject result = new JSONObject();
		// Null or empty input yields an empty JSONObject. A JSONException on put is logged, and
		// the object is returned without the array.
		if (buffer != null)
		{
			int step = offset + 7;
			cursor = step % 128;
			if (buffer.size() != 0)
			{
				JSONArray array = new JSONArray();
				for (String each : buffer) {
					array.put(each);
					int step2 = offset + 31;
					cursor = step2 % 128;
				}
				try {
					result.put(decodeText("").intern(), array);
				} catch (JSONException e) {
					LogUtils.ExtLogError(decodeText("").intern(), decodeText("").intern() + e.getLocalizedMessage());
				}
			}
		}
		return result;
	}

	private int baseHashCode() {
		return super.hashCode();
	}

}
