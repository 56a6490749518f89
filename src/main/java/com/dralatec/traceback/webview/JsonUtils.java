/*
 * Provides helpers for org.json objects: deep copies that can drop the EventKeys.KEY_IGNORED
 * entry, merging one object's keys into another, reading string lists, recursively shortening long
 * strings, converting to a string map and building a four-field entry. truncateStrings,
 * truncateValue and truncateArray call each other to walk nested objects and arrays in place. Most
 * methods also update the shared static counters cursorA and cursorB, each kept in 0..127 by
 * modulo 128, and some branch on their parity. Log tags, log messages, the truncation suffix and
 * the entry keys all come from decodeString reading encodedData.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so cursorA and cursorB are shared by all calls and carry over from one
 * call to the next.
 */
public final class JsonUtils {
    // Counters that drive the branch checks; decodeString reads the encoded data below
    private static int cursorA = 0;
    private static int cursorB = 1;
    /**
     * decodeString adds this to its start argument to get the index of a string's data in
     * encodedData.
     */
    private static int decodeOffsetA = -1060005421;
    /**
     * decodeString adds this to its shift argument to get the output length, and to a stored byte
     * when the length comes from encodedData.
     */
    private static int decodeKey = 55;
    /**
     * decodeString reads this table backwards, one byte for each character after the first;
     * nothing here writes to it.
     */
    private static byte[] encodedData = 
        {113, 109, 95, -119, 113, 105, 102, 115, 
         -108, 73, 95, 105, 104, 106, 102, -28, -34, -37, -24, 41, 
         -104, -40, -28, -31, -44, -20, -41, 44, -115, -30, -36, -33, 12, 
         94, 91, 104, -87, 24, 88, 100, 84, 114, 92, 90, 92, 106, 
         74, -75, 13, 98, 92, 95, -116, -92, -34, -48, -14, -35, -44, 
         -40, -30, -35, 43, -39, -33, -33, 31, 28, 41, 106, -40, 37, 
         14, 38, 59, 0, 33, 50, 21, 108, -39, 25, 37, 21, 51, 
         28, 19, 47, 99, -50, 35, 29, 32, 77, 0, 0, 0, 0, 0,
         0, 0, 0, 0};
    /**
     * decodeString adds this to its base argument to get the first character of each string.
     */
    private static int decodeOffsetB = -1507280841;

	/**
	 * Given a {@link org.json.JSONObject} it returns a deep copy from which
	 * the value keyed {@link EventKeys#KEY_IGNORED} is removed.
	 * Deep copy is accomplished by serializing the object into a String
	 * and then de-serializing this String.
	 *
	 * @param jsonObj the object to copy
	 * @return a de-serialized copy of the object
	 */
    public static JSONObject copyWithoutKey(JSONObject jsonObj) {
        // The KEY_IGNORED entry is stripped from the copy whatever the parity of cursorA + 29.
        JSONObject copy = null;
		                                // Both cases of the switch make the same copyJson call, so
		                                // the copy does not depend on the counter's parity.
		                                int step=cursorA + 29;
		                                cursorB =step % 128;
		                                boolean modRes = (step % 2 == 0);
		                                switch (modRes?1:0) 
			{ case 1:
        copy = copyJson(jsonObj, true);break;
        default:
        copy = copyJson(jsonObj, true);		                                                }
                                    // When cursorA + 9 is odd the switch selects case 3 and
                                    // returns the copy.
                                    step=cursorA + 9;
		                                cursorB =step % 128;
		                                modRes = (step % 2 == 0);
		                                switch (modRes?8:3) 
			{ 
        default:
        int x = 48/0; case 3:
        return copy;		                                                }
    }
	
	/**
	 * Never returns null: a null jsonObj or a string that fails to re-parse both give a new empty
	 * object, and remove decides whether KEY_IGNORED is taken out of the copy.
	 */
	public static JSONObject copyJson(JSONObject jsonObj, boolean remove) {
        JSONObject copy;
		                                if (jsonObj != null) {
            try {
                // Re-parsing the serialized text builds new nested objects and arrays, so later
                // edits to the copy do not reach jsonObj.
                copy = new JSONObject(new String(jsonObj.toString()));
				                                                if (!remove) {
					                                                                    return copy;
				                                                }
				                                                // The counters are updated only on the remove path,
				                                                // since the !remove path returns first.
				                                                int step=cursorA + 87;
		                                cursorB =step % 128;
				                                                copy.remove(EventKeys.KEY_IGNORED);
				                                                step=cursorB + 51;
		                                cursorA =step % 128;
		                                                return copy;
            } catch (JSONException e) {
                // an unparsable copy falls back to an empty object
            }
        }
        copy = new JSONObject();
            return copy;
	}

	/**
	 * Given two instances of {@link org.json.JSONObject} it returns an object
	 * containing the key-value entries of both.
	 * Conflicts are resolved in favor of <b>{@code other}</b>.
	 *
	 * @param main JSON object to act as merge host
	 * @param other JSON object with which {@code main} should be merged
	 * @return the merged object
	 */
	public static JSONObject merge(JSONObject main, JSONObject other) {
		JSONObject merged;
		                                // An odd cursorB + 123 asks mergeInto to drop KEY_IGNORED
		                                // and an even one keeps it; with cursorB at its initial 1
		                                // the sum is 124, so the key is kept.
		                                int step=cursorB + 123;
		                                cursorA =step % 128;
		                                if (step % 2 != 0) {
			// The result is main itself, changed in place, not a new object, so callers holding
			// main see the merged entries.
			merged = mergeInto(main, other, true);
		                                } else {
			merged = mergeInto(main, other, false);
		                                }
		                                step=cursorB + 63;
		                                cursorA =step % 128;
		                                if (step % 2 != 0) {
			                                int x = 42/0;
		                                }
		return merged;
	}

	public static JSONObject mergeInto(JSONObject main, JSONObject other, boolean ignoredKey) {
		                                int step=cursorB + 93;
		                                cursorA =step % 128;
		                                if (step % 2 != 0) {
			                                int length = ((Object[]) null).length;
		                                }
        // A null other returns main untouched, so KEY_IGNORED is not removed in that case even
        // when ignoredKey is true; main must be non-null whenever other is not.
        if (other == null) return main;
		                                Iterator<String> iterator = other.keys();
		                                step=cursorB + 85;
		                                cursorA =step % 128;
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // Keys already in main are overwritten, which is how conflicts go to other; an
                // entry that throws JSONException is logged and skipped, and the remaining keys
                // are still copied.
                main.put(key, other.get(key));
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(1060005421,(short)-106,(byte) 0,1507280924,-39).intern(), decodeString(1060005436,(short)33,(byte) 0,1507280910,-36).intern(), e);
            }
        }
		                                            // Removal runs after the merge, so KEY_IGNORED is
		                                            // dropped whether it came from main or from other.
		                                            if (ignoredKey) {
			                                                main.remove(EventKeys.KEY_IGNORED);
		                                            }
		                                            return main;
	}
	
	/**
	 * Given a {@link org.json.JSONObject}, retrieves the string list
	 * mapped to {@code key} or {@code defaultList} if none is found.
	 *
	 * @param json object to parse
	 * @param key the key associated with the string list
	 * @param defaultList default value to return if no list is found
	 * @return string list within the {@code json} object
	 */
	public static List<String> optStringList(JSONObject json, String key,
			List<String> defaultList) {
		                                            int step=cursorA + 73;
		                                cursorB =step % 128;
		                                            // json must be non-null.
		                                            JSONArray arr = json.optJSONArray(key);
		                                            if (step % 2 == 0) {
			                                                ((JsonUtils) null).hashCode();
		                                            }
        // A missing key, or a value that is not an array, returns defaultList itself, which may be
        // null.
        if (arr == null) { return defaultList; }
                                            
        List<String> list = new ArrayList<String>();
			                                            step=cursorB + 109;
		                                cursorA =step % 128;
			                                            
			                                            int i = 0;
			                                            while (i < arr.length()) {
				                                                // optString turns non-string elements into their
				                                                // string form, so the list has one entry per array
				                                                // slot and never skips any.
				                                                list.add(arr.optString(i));
				                                                i++;
				                                            step=cursorA + 105;
		                                cursorB =step % 128;
			                                            }
			                                        step=cursorA + 21;
		                                cursorB =step % 128;
		                                            if (step % 2 == 0) {
			                                                int length = ((Object[]) null).length;
		                                            }
        return list;
	}
	
	/**
	 * Traverses {@code json} and shortens each string value longer than
	 * {@code maxLength}, marking it with a suffix. Empty string values of
	 * objects are removed.
	 * Traversal can be arbitrarily deep and works on nested objects and arrays.
	 *
	 * @param json object to traverse
	 * @param maxLength maximum allowed string length
	 */
	public static void truncateStrings(JSONObject json, int maxLength) {
            // names() is null for an object with no keys, so an empty object is left as it is.
            JSONArray names = json.names();
				                                            if (names == null) { return; }
				                                            int step=cursorB + 121;
		                                cursorA =step % 128;
			                                        step=cursorA + 47;
		                                cursorB =step % 128;
			                                        // A JSONException, including one thrown while
			                                        // processing a nested value, is logged and stops the
			                                        // remaining keys of this object, while keys already
			                                        // handled keep their changes.
			                                        try {
			                                            // names is a separate array, so removing keys from
			                                            // json while looping does not upset the index.
			                                            for (int i = 0; i < names.length(); i++) {
				                                            step=cursorA + 89;
		                                cursorB =step % 128;
				                                                String key = names.optString(i);
				                                                Object value = json.opt(key);
				                                                
				                                                // Nested objects and arrays are changed in place and
				                                                // give null, so only string results are written back
				                                                // below.
				                                                String truncated = truncateValue(value, maxLength);
				                                                if (step % 2 == 0) {
					                                                ((JsonUtils) null).hashCode();
				                                                }
				                                                if (truncated != null) {
					                                                                        // An empty string is stored as null, which makes
					                                                                        // JSONObject.put remove the key; for example
					                                                                        // {"a":"","b":"xyz"} with maxLength 2 keeps only b,
					                                                                        // set to "xy" plus the suffix.
					                                                                        if (truncated.equals(""))
						{
					                                                                    step=cursorA + 89;
		                                cursorB =step % 128;
					                                                                    truncated = null; }
					                                                                    json.put(key, truncated);
					                                                }
				                                        step=cursorA + 87;
		                                cursorB =step % 128;
		                                                }
			                                        } catch (JSONException e) {
				                                            LogUtils.LogError(decodeString(1060005421,(short)-106,(byte) 0,1507280924,-39).intern(), decodeString(1060005454,(short)-95,(byte) 0,1507280910,-34).intern(), e);
				                                        }
	}
	
    private static void truncateArray(JSONArray array, int maxLength)
       throws JSONException
	{
        // Unlike truncateStrings, empty strings stay in the array, so element positions and the
        // array length do not change.
        for (int i = 0; i < array.length(); i++) {
				                                                int step=cursorA + 15;
		                                cursorB =step % 128;
            String truncated = truncateValue(array.opt(i), maxLength);
				                                                if (step % 2 == 0) {
					                                                ((JsonUtils) null).hashCode();
				                                                }
            if (truncated != null) {
			                                    step=cursorA + 99;
		                                cursorB =step % 128;
				                                                // The shortened string replaces the old element at
				                                                // the same index.
				                                                array.put(i, truncated);
            }
        }
	}
	
    private static String truncateValue(Object value, int maxLength)
        throws JSONException
	{
        // Returns null for objects and arrays, which are handled in place by recursion, and for
        // numbers, booleans and JSON null, which stay as they are; only strings give a non-null
        // result.
        if (value instanceof JSONObject) {
			                                    int step=cursorA + 45;
		                                cursorB =step % 128;
				                                        truncateStrings((JSONObject)value, maxLength);
				                                        if (step % 2 == 0) {
					                                        int x = 7/0;
				                                        }
        }
		                            else if (value instanceof JSONArray) {
			                                    int step=cursorB + 111;
		                                cursorA =step % 128;
				                                            truncateArray((JSONArray)value, maxLength);
        }
		                            else if (value instanceof String) {
				                                    int step=cursorB + 101;
		                                cursorA =step % 128;
				                                    String stringValue = (String)value;
				                                    // A string exactly maxLength long is kept; a
				                                    // negative maxLength makes substring throw for every
				                                    // string, and that exception is not caught here or
				                                    // by truncateStrings.
				                                    if (stringValue.length() > maxLength) {
                        String sub = stringValue.substring(0, maxLength);
                        // For example "abcdef" with maxLength 4 becomes "abcd" followed by the
                        // suffix.
                        stringValue = sub + decodeString(1060005474,(short)33,(byte) 0,1507280887,-41).intern();
            }
						                                                return stringValue;
        }
        return null;
	}

	/**
	 * Given a {@link org.json.JSONObject} it returns an equivalent
	 * {@code Map<String,String>}.
	 *
	 * @param json object to convert
	 * @return a map for each key-value pair in the original object,
	 *         or {@code null} if a value can't be read as a string
	 */
	public static Map<String, String> toStringMap(JSONObject json) {
        // json must be non-null; HashMap keeps no key order.
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keyIterator = json.keys();
        
        while (keyIterator.hasNext()) {
			                                int step=cursorB + 9;
		                                cursorA =step % 128;
            String key = keyIterator.next();
            try {
			                                    // A single JSONException from getString discards
			                                    // everything gathered so far and returns null, not a
			                                    // partial map.
			                                    map.put(key, json.getString(key));
            } catch (JSONException e) {
                return null;
            }
        }
			                            int step=cursorA + 19;
		                                cursorB =step % 128;
		                            if (step % 2 == 0) {
			                            ((JsonUtils) null).hashCode();
		                            }
        return map;
	}
	
	/**
	 * Creates a {@link org.json.JSONObject} with four keys whose values
	 * are set based on the parameters.
	 * If {@code thirdValue <= -1} then all values will be set to {@code -1}.
	 */
	public static JSONObject createEntry(int firstValue, int secondValue, long thirdValue, long fourthValue) {
		// Both branches write the same four keys, built by decodeString, so an entry always has
		// the same shape.
		JSONObject entry = new JSONObject();
		try {
			// The check is strict: createEntry(3, 4, 0, 9) stores 3, 4, 0, 9, while createEntry(3,
			// 4, -1, 9) stores -1 for all four whatever the other arguments are.
			if (thirdValue > -1) {
				entry.put(decodeString(1060005487,(short)67,(byte) 0,1507280961,-54).intern(), firstValue);
				entry.put(decodeString(1060005487,(short)-106,(byte) 0,1507280962,-54).intern(), secondValue);
				entry.put(decodeString(1060005487,(short)100,(byte) 0,1507280957,-54).intern(), thirdValue);
				entry.put(decodeString(1060005487,(short)61,(byte) 0,1507280958,-54).intern(), fourthValue);
			} else {
				entry.put(decodeString(1060005487,(short)67,(byte) 0,1507280961,-54).intern(), -1);
				entry.put(decodeString(1060005487,(short)-106,(byte) 0,1507280962,-54).intern(), -1);
				entry.put(decodeString(1060005487,(short)100,(byte) 0,1507280957,-54).intern(), -1);
				entry.put(decodeString(1060005487,(short)61,(byte) 0,1507280958,-54).intern(), -1);
			}
			int step=cursorB + 5;
			cursorA =step % 128;
        } catch (JSONException e) {
            // On failure the entry is logged and still returned, possibly with only some of its
            // keys set.
            LogUtils.LogError(decodeString(1060005421,(short)-106,(byte) 0,1507280924,-39).intern(), decodeString(1060005487,(short)-32,(byte) 0,1507280910,-26).intern(), e);
        }
		                            int step=cursorB + 77;
		                                cursorA =step % 128;
		if (step % 2 != 0) {
			int x = 68/0;
		}
        return entry;
	}
    /**
     * Builds the string one character at a time: the first character is decodeOffsetB + base, and
     * each later one is the previous character plus the next encodedData byte, adjusted by delta
     * and mask.
     */
    private static String decodeString(int start,short delta,byte mask,int base,int shift)
    {
        StringBuilder sb = new StringBuilder();
        // For example a shift of -56 gives -1, which selects the length stored in encodedData.
        int len = shift + decodeKey;
        // a length of -1 means the length is read from the encoded data
        boolean stored = (len == -1);
        int x = decodeOffsetA;
        if (stored)
        {
            if (encodedData != null)
            {
                // The stored byte plus decodeKey is cast back to a byte, so a stored length can
                // only be -128..127.
                byte storedLen = (byte)(encodedData[x + start] + decodeKey);
                int step = cursorB + 125;
                cursorA = step % 128;
                len = storedLen;
            }
            else
                len = (short)(((short[]) null)[x + start] + decodeKey);
        }
        // A length of zero or less returns an empty string without reading encodedData.
        if(len>0)
        {
        // Reading starts at the last byte this string uses and moves backwards, one byte for each
        // of the len - 1 characters after the first.
        int pos =  x + (start + len-2);
        if (stored)
        {
            int step = cursorA + 59;
            cursorB = step % 128;
            // With a stored length, an odd cursorA + 59 moves the read position one byte later.
            if (step % 2 != 0) pos = pos + 1;
        }
            char c = (char)(decodeOffsetB+base);
            sb.append(c);
        for (int i=1;i<len;i++)
        {
            int step = cursorB + 113;
            cursorA = step % 128;
            if (step % 2 != 0)
            {
                int length = ((Object[]) null).length;
            }
            	if (encodedData != null)
            	{
            		// The byte cast wraps the sum of the table byte and delta into -128..127
            		// before the XOR, and the char cast wraps the running total into 0..65535.
            		c = (char)(((byte)(encodedData[pos] + delta) ^ mask) + c);
            		step = cursorB + 33;
            		cursorA = step % 128;
            	}
            	else
            		c = (char)(((short)(((short[]) null)[pos] + delta) ^ mask) + c);
            // Moving pos down each time makes the string read from the end of its range toward the
            // start.
            pos--;
            sb.append(c);
        }
        }
        return sb.toString();
    }
}
