/*
 * Packs an event type, a numeric label and a stat type into a JSONObject and hands it to the
 * tracker's sendEvent under a key built by unscramble. A JSONException is logged and ends the
 * call. Every key and log text comes from unscramble, which rebuilds characters from a slice of
 * the static table. Both methods rewrite the static counters phase and step, so their values
 * depend on earlier calls.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {
	private static int phase = 0;
	private static int step = 1;
	private static char[] table = {};
	public static void sendEvent(String eventType, double label, String statType, EventTracker2 tracker) throws UnsupportedEncodingException {
		JSONObject eventInfo = new JSONObject();
		try {
			eventInfo.put(unscramble(false, new int[] { }, "").intern(), eventType);
			eventInfo.put(unscramble(false, new int[] { }, "").intern(), label);
			eventInfo.put(unscramble(false, new int[] { }, "").intern(), statType);
			tracker.sendEvent(unscramble(false, new int[] { }, "").intern(), eventInfo);
		} catch (JSONException e) {
			LogUtils.LogError(unscramble(true, new int[] { }, "").intern(), unscramble(true, new int[] { }, "").intern(), e);
			return;
		}
		int next = phase + 41;
		step = next % 128;
	}

	/**
	 * Builds a string from table, reading qr as four parameters: start index, length, a value
	 * subtracted from each char, and a rotation count. When inplace is true, the result is
	 * reversed.
	 */
	private static String unscramble(boolean inplace, int[] qr, String s) throws UnsupportedEncodingException {
		int j = 0;
		Object raw;
		if (s != null) {
			int next = step + 27;
			phase = next % 128;
			if (next % 2 != 0) {
				raw = s.getBytes("");
				// always throws a NullPointerException
				int trap = ((Object[]) null).length;
			} else {
				raw = s.getBytes("");
			}
		} else {
			raw = s;
		}
		byte[] qrc = (byte[]) raw;
		int startIndex = qr[0];
		int length = qr[1];
		int multiplier = qr[2];
		int inc = qr[3];
		char[] buf = new char[length];
		System.arraycopy(table, startIndex, buf, 0, length);
		if (qrc != null) {
			int next = phase + 1;
			step = next % 128;
			char[] cbuf = new char[length];
			int index = 0;
			int lastDiff = 0;
			// Each char is twice the table char, plus its flag bit, minus the previous output
			// char. For example, table chars {3,4} with flags {1,0} give 7, then 8-7=1.
			while (index < length) {
				if (qrc[index] == 1) {
					cbuf[index] = (char)((buf[index] << 1) + 1 - lastDiff);
				}
				else
				{
					cbuf[index] = (char)((buf[index] << 1) - lastDiff);
				}
				lastDiff = cbuf[index];
				index++;
			}
			buf = cbuf;
		}
		if (inc > 0)
		{
			int next = step + 7;
			phase = next % 128;
			// rotate the buffer by inc positions
			char[] tbuf = new char[length];
			System.arraycopy(buf, 0, tbuf, 0, length);
			// For example, a length of 5 and inc of 2 turn abcde into cdeab.
			System.arraycopy(tbuf, 0, buf, length - inc, inc);
			System.arraycopy(tbuf, inc, buf, 0, length - inc);
		}
		
		char[] cbuf1;
		if (inplace) {
			cbuf1 = new char[length];
			for (int i = 0; i < length; i++) {
				int next = phase + 87;
				step = next % 128;
				cbuf1[i] = buf[length - i - 1];
			}
		}
		else
		{
			cbuf1 = buf;
		}
		
		if (0 < multiplier) {
			int next = phase + 7;
			step = next % 128;
			int next2 = step + 79;
			phase = next2 % 128;
			j = 0;
			while (j < length) {
				cbuf1[j] -= qr[2];
				j++;
			}
		}
		
		return new String(cbuf1);
	}

}
