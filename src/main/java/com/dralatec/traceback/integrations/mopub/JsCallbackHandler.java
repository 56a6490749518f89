package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.JsCallback;

import org.json.JSONObject;

final class JsCallbackHandler implements JsCallback {

	private static char[] charTable = {};
	private static char gridSize = '\u0006';

	private AbstractMopubHandler adHandler;
	private Runnable callback;

	JsCallbackHandler(AbstractMopubHandler adHandler, Runnable callback) {
		this.adHandler = adHandler;
		this.callback = callback;
	}

	@Override
	public final void onResult(String result) {
		try {
			var jsonResult = new JSONObject(result);
			if (jsonResult.has(decodeText(5, "", (byte) 123).intern())) {

				var errorMessage = (String)jsonResult.remove(decodeText(5, "", (byte) 123).intern());
				adHandler.getAgent().sendErrorForIntegration(decodeText(36, "", (byte) 5).intern(),
						errorMessage, decodeText(5, "", (byte) 5).intern(), null, jsonResult);
			} else {
				adHandler.getAgent().copyJSONEntries(adHandler.eventData, jsonResult);
				if (adHandler.adUnitId == null && adHandler.eventData.has(decodeText(6, "", (byte) 85).intern())) {
					adHandler.adUnitId = adHandler.eventData.optString(decodeText(6, "", (byte) 85).intern(), null);
				}
			}
		} catch (Exception e) {
			adHandler.getAgent().sendErrorForIntegration(decodeText(36, "", (byte) 5).intern(), decodeText(49, "", (byte) 65).intern(), decodeText(5, "", (byte) 5).intern(), e);
		}

		callback.run();
	}

	@Override
	public final void onError(String errorMessage) {
		adHandler.getAgent().sendErrorForIntegration(decodeText(36, "", (byte) 5).intern(), errorMessage, decodeText(5, "", (byte) 5).intern(), null);
		callback.run();
	}

	// Decodes a string pair by pair over the packed character table.
	private static String decodeText(int length, String encoded, byte offset) {
		char[] source = encoded != null ? encoded.toCharArray() : null;
		char[] table = charTable;
		char size = gridSize;
		char[] result = new char[length];
		if (length % 2 != 0) {
			length--;
			result[length] = (char) (source[length] - offset);
		}
		if (length > 1) {
			for (int i = 0; i < length; i += 2) {
				char first = source[i];
				char second = source[i + 1];
				if (first == second) {
					result[i] = (char) (first - offset);
					result[i + 1] = (char) (second - offset);
				} else {
					int firstColumn = IndexMath.divide(first, size);
					int firstRow = IndexMath.remainder(first, size);
					int secondColumn = IndexMath.divide(second, size);
					int secondRow = IndexMath.remainder(second, size);
					if (firstRow == secondRow) {
						int shiftedFirst = IndexMath.previousIndex(firstColumn, size);
						int shiftedSecond = IndexMath.previousIndex(secondColumn, size);
						result[i] = table[IndexMath.multiplyAdd(shiftedFirst, firstRow, size)];
						result[i + 1] = table[IndexMath.multiplyAdd(shiftedSecond, secondRow, size)];
					} else if (firstColumn == secondColumn) {
						int shiftedFirst = IndexMath.previousIndex(firstRow, size);
						int shiftedSecond = IndexMath.previousIndex(secondRow, size);
						result[i] = table[IndexMath.multiplyAdd(firstColumn, shiftedFirst, size)];
						result[i + 1] = table[IndexMath.multiplyAdd(secondColumn, shiftedSecond, size)];
					} else {
						result[i] = table[IndexMath.multiplyAdd(firstColumn, secondRow, size)];
						result[i + 1] = table[IndexMath.multiplyAdd(secondColumn, firstRow, size)];
					}
				}
			}
		}
		return new String(result);
	}

}
