package com.dralatec.traceback.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dralatec.keeva.Base64;
import com.dralatec.traceback.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceUtils {
    private static final String emptyValue;

	// State for the parity checks spread through this class
	private static int counterB=1;
	private static int counterA=0;
    @TargetApi(3)
    public static void executeTask(AsyncTask<Object, Object, Object> task, Object... params) {
		int step = counterA + 113;
		counterB = step % 128;
		boolean useExecutor = step % 2 == 0 ? Build.VERSION.SDK_INT >= 16 : Build.VERSION.SDK_INT >= 11;
		if (!useExecutor) {
			task.execute(params);
			return;
		}
		step = counterA + 21;
		counterB = step % 128;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		step = counterB + 11;
		counterA = step % 128;
		if (step % 2 != 0) {
			int length = ((Object[]) null).length;
		}
    }
	
	public static String getQueryParameter(String url, String parameterName)
	{
		try {
			String temp=decodeObfuscated('\u0000', 5, 0).intern();
			String r=decodeObfuscated('\u0000', 1, 5).intern();
			url=url.replace(temp,r);
			UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(url);
            if (urlQuerySanitizer.hasParameter(parameterName)) {
				int step = counterB + 5;
				counterA = step % 128;
				if (step % 2 != 0) {
					urlQuerySanitizer.getValue(parameterName);
					((TraceUtils) null).hashCode();
				}
                return urlQuerySanitizer.getValue(parameterName);
            }
		}
		catch (Exception ex) {

		}
		int step = counterA + 53;
		counterB = step % 128;
		if (step % 2 == 0) {
			((TraceUtils) null).hashCode();
		}
		return null;
	}
	
	public static List<String> splitByDelimiter(String url,String delimiter) {
		List<String> parts=new ArrayList<String>();
		try {
			String[] ar =url.split(delimiter);  
			int step = counterB + 77;
			counterA = step % 128;

			for (int i = 1; i < ar.length; i++)  
			{  
				String separator=decodeObfuscated('\u0000', 5, 6).intern();
				String match = delimiter + ar[i].split(separator)[0];
				parts.add(match);
				step = counterB + 103;
				counterA = step % 128;
			}
		}
		catch (Exception ex) {
			TraceLogger.logError(decodeObfuscated('\u0000', 21, 11).intern(), decodeObfuscated('\u0000', 14, 32).intern() + delimiter + decodeObfuscated('\u0000', 15, 46).intern(), ex, false);
		}
		return parts;
	}
    /**
     * Extract a redirect URL from a given URL.
     * @param url The URL to inspect.
     */
    private static String extractRedirectUrl(String url) {
		if (url.contains(decodeObfuscated('\u5541', 1, 61).intern())) {
			try {
				String query = url.substring(url.indexOf(decodeObfuscated('\u5541', 1, 61).intern())+1);
				String paramSeparator = decodeObfuscated('\u0000', 1, 5).intern();
				String[] andParts = query.split(paramSeparator);
				for (String part : andParts) {
					int step = counterB + 29;
					counterA = step % 128;
					String[] keyvalue;
					if (step % 2 == 0) {
						String keyValueSeparator = decodeObfuscated('\u0000', 1, 62).intern();
						keyvalue = part.split(keyValueSeparator);
					} else {
						keyvalue = part.split(decodeObfuscated('\u0000', 0, 87).intern());
					}
					if (keyvalue.length > 1) {
						String value = URLDecoder.decode(keyvalue[1], decodeObfuscated('\u0000', 5, 63).intern());
						if (value.startsWith(decodeObfuscated('\u0000', 7, 68).intern()))  {
							return extractRedirectUrl(value);
						}
						step = counterA + 101;
						counterB = step % 128;
						if (value.startsWith(decodeObfuscated('\u0000', 8, 75).intern()))  {
							return extractRedirectUrl(value);
						}
            
					}      
				}
			}
			catch (Exception ex) {
				TraceLogger.logError(decodeObfuscated('\u0000', 21, 11).intern(), decodeObfuscated('\u3edf', 29, 83).intern() + url, ex, false);
			}
			int step = counterB + 21;
			counterA = step % 128;
		}
        return url;
    }
	
	public static int compareVersions(String a, String b) {
		String aCompare=a;
		aCompare = aCompare.replaceAll(decodeObfuscated('\u4811', 7, 112).intern(), "");
		String[] aVersion = aCompare.split(decodeObfuscated('\u0000', 2, 119).intern());
		String bCompare=b;
        bCompare = bCompare.replaceAll(decodeObfuscated('\u4811', 7, 112).intern(), "");
		String[] bVersion = bCompare.split(decodeObfuscated('\u0000', 2, 119).intern());
        int i = 0;
        while (i < aVersion.length) {
			int step = counterA + 61;
			counterB = step % 128;
			if (i >= bVersion.length) {
				break;
			}
			step = counterB + 55;
			counterA = step % 128;
			boolean equal = aVersion[i].equals(bVersion[i]);
			if (step % 2 != 0) {
				int trap = 9 / 0;
			}
			if (!equal) {
				break;
			}
			i++;
        }
        if (i < aVersion.length && i < bVersion.length) {
            return Integer.signum(Integer.valueOf(aVersion[i]).compareTo(Integer.valueOf(bVersion[i])));
        }
        int result = Integer.signum(aVersion.length - bVersion.length);
		int step = counterA + 53;
		counterB = step % 128;
        return result;
    }
	
	private static long keyBits;
	private static char[] charTable;
	
	static {
		try {
			counterB=1;
			counterA = 0;
			keyBits = 770460550779157734L;
			char[] charTable1 = new char[539];
			ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(charTable1, 0, 539);
			charTable = charTable1;
			emptyValue = new String(new char[]{});
			int step = counterB + 105;
			counterA = step % 128;
			if (step % 2 != 0) {
				int length = ((Object[]) null).length;
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Decodes a string from the shared character table.
	private static String decodeObfuscated(char key1, int length,	int table) {
		int step = counterB + 5;
		counterA = step % 128;
		char[] key = new char[length];

		for (int i = 0; i < length; ) {
			step = counterA + 65;
			counterB = step % 128;
			if (step % 2 == 0) {
				key[i] = (char) (charTable[table - i] - (i | keyBits) | key1);
				i += 5;
			} else {
				key[i] = (char) (charTable[table + i] ^ i * keyBits ^ key1);
				i++;
			}
		}
	
        return new String(key);
    }
	
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable exception) throws T {
		throw (T) exception;
	}

    public static long currentTimeMillis() {
		int step = counterB + 105;
		counterA = step % 128;
		long toReturn = Calendar.getInstance().getTimeInMillis();
		if (step % 2 != 0) {
			int length = ((Object[]) null).length;
		}
        return toReturn;
    }

    public static long elapsedRealtime() {
		int step = counterA + 3;
		counterB = step % 128;

		long toReturn = SystemClock.elapsedRealtime();
		step = counterA + 121;
		counterB = step % 128;
		return toReturn;
	}
	
	public static void removeSensitiveKeys(JSONObject object) {
		int step = counterB + 109;
		counterA = step % 128;
		List<String> k = getSensitiveKeys();
		k.add(EventKeys.KEY_ONE);
            k.add(EventKeys.KEY_TWO);
            Iterator<String> itr = k.iterator();
			if (step % 2 != 0) {
				int length = ((Object[]) null).length;
			}
            while (itr.hasNext()) {
				step = counterA + 77;
				counterB = step % 128;

				String key = itr.next();
			object.remove(key);
			step = counterB + 115;
			counterA = step % 128;
			}
	}

	public static JSONObject copySensitiveKeys(JSONObject object) {
		JSONObject sensitiveObject = new JSONObject();
		List<String> k = getSensitiveKeys();
		k.add(EventKeys.KEY_ONE);
            k.add(EventKeys.KEY_TWO);
            Iterator<String> itr = k.iterator();
			int step = counterB + 67;
			counterA = step % 128;
            while (itr.hasNext()) {
				step = counterB + 103;
				counterA = step % 128;
				String key = itr.next();
				try {
					sensitiveObject.put(key, object.opt(key));
				} catch (JSONException e) {
					continue;
				}
				step = counterA + 49;
				counterB = step % 128;
			}
		return sensitiveObject;
	}
	
	public static boolean hasNonEmptyField(JSONObject object) {
		int step = counterB + 51;
		counterA = step % 128;

		Iterator<String> itr = getSensitiveKeys().iterator();
		if (step % 2 != 0) {
			int length = ((Object[]) null).length;
		}

		while(itr.hasNext()) {
			step = counterA + 27;
			counterB = step % 128;

			String key = itr.next();
			if (!TextUtils.isEmpty(object.optString(key))) {
				step = counterA + 45;
				counterB = step % 128;
				if (step % 2 == 0) {
					int length = ((Object[]) null).length;
				}

				return true;
			}
		}
		return false;
	}
	private static List<String> getSensitiveKeys() {
		List<String> keys = new ArrayList<String>();{
			keys.add(EventKeys.KEY_THREE);
			keys.add(EventKeys.KEY_FOUR);
			keys.add(EventKeys.KEY_FIVE);
			keys.add(EventKeys.KEY_SIX);
			keys.add(EventKeys.KEY_SEVEN);
			keys.add(EventKeys.KEY_EIGHT);
			keys.add(EventKeys.KEY_NINE);
		}
		int step = counterA + 37;
		counterB = step % 128;
		if (step % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		return keys;
	}	

	public static SharedPreferences getPreferences(Context context) {
		int step = counterA + 51;
		counterB = step % 128;

		SharedPreferences preferences = context.getSharedPreferences(decodeObfuscated('\u0000', 16, 121).intern(), 0);
		step = counterB + 101;
		counterA = step % 128;
		if (step % 2 != 0) {
			int trap = 71 / 0;
		}
        return preferences;
    }
	
	// Signs the input with a key assembled from fixed parts.
	public static String computeSignature(String str) {
		int step = counterB + 93;
		counterA = step % 128;
		int[] c = {};

		char[] s = {};


		decodeObfuscated('\u2281', 6, 137).intern();

		for(int c1 = 0; c1 < 21; c1++) {
			if (s[c1] % 2 == 0) {
				decodeObfuscated('\u8bf1', 7, 143).intern();
				break;
			}
		}
		String charsText = new String(s);
		step = counterB + 21;
		counterA = step % 128;

		for(int c1 = 0; c1 < 21; c1++) {
			if (s[c1] % 3 == 0) {
				decodeObfuscated('\u5ea7', 7, 150).intern();
				break;
			}
		}
		String keyPart = KeyProvider.getKeyPart();
		String prefix = emptyValue;
		String leading = new String(new char[]{});
		String ret = leading + charsText;
		String tail = prefix + keyPart;

		String key = ret.substring(c[c[3]], c[c[3]] + c[2])
				+ ret.substring(c[c[14]], c[c[14]] + c[c[16]])
				+ ret.substring(c[5] + c[c[17]], c[5] + c[c[17]] + 4)
				+ ret.substring(c[c[13]], c[c[13]] + c[2])
				+ ret.substring(c[c[4]], c[c[4]] + c[10])
				+ decodeObfuscated('\ude02', 1, 157).intern()
				+ tail.substring(c[7] - (c[5] + c[c[17]]), c[7] - (c[5] + c[c[17]]) + c[2] - c[1])
				+ tail.substring(c[c[7] - 2], c[c[7] - 2] + c[6] - c[5])
				+ tail.substring(c[c[7] - 2] << 1, (c[c[7] - 2] << 1) + c[16] - c[13])
				+ tail.substring(c[12] - (c[7] - 2), c[12] - (c[7] - 2) + 1)
				+ tail.substring(c[12] - (c[7] - c[6] / 2) - 2, c[2] + c[12] - (c[7] - c[6] / 2) - 2);

		String signature;
		try {
			Mac mac = Mac.getInstance(new String(new char[]{}));
			SecretKeySpec secret = new SecretKeySpec(key.getBytes(decodeObfuscated('\u0000', 5, 63).intern()), mac.getAlgorithm());
			mac.init(secret);
			String trimmed = str.replaceAll(decodeObfuscated('\u0000', 1, 158).intern(), "")
					.replaceAll(decodeObfuscated('\u0000', 1, 159).intern(), "");
			signature = Base64.encode(mac.doFinal(trimmed.getBytes(decodeObfuscated('\u0000', 5, 63).intern())));
		} catch (Exception e) {
			LogUtils.LogError(decodeObfuscated('\0', 21, 11).intern(), decodeObfuscated('\u601d', 7, 160).intern() + e.getLocalizedMessage());
			signature = null;
		}
		return signature;
	}

    public static String decryptAes(String string, String passcode, String iv, String salt) {
        byte[] allBytes = android.util.Base64.decode(string.getBytes(), android.util.Base64.DEFAULT);
        byte[] bytes = Arrays.copyOfRange(allBytes, 16, allBytes.length);
        InputStream inputStream = null;
        StringBuilder output = new StringBuilder();

        try {
            byte[] ivBytes = hexToBytes(iv);
            byte[] saltBytes = hexToBytes(salt);
            Cipher cipher = Cipher.getInstance(decodeObfuscated('\uc468', 20, 167).intern());
            PBEKeySpec keySpec = new PBEKeySpec(passcode.toCharArray(), saltBytes, 1, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(decodeObfuscated('\u0000', 34, 187).intern(), decodeObfuscated('\u0000', 2, 221).intern());
            SecretKey key = factory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes, 0, cipher.getBlockSize()));
            inputStream = new CipherInputStream(new ByteArrayInputStream(bytes), cipher);

            int read;
            byte[] chunkBytes = new byte[8192];
            String charset = decodeObfuscated('\u0000', 5, 63).intern();
            while ((read = inputStream.read(chunkBytes)) >= 0) {
                output.append(new String(chunkBytes, 0, read, charset));
            }
        } catch (Exception e) {
            TraceLogger.logError(decodeObfuscated('\u0000', 21, 11).intern(), decodeObfuscated('\u0000', 23, 223).intern(), e, false);
        } finally {
            try {
                if (inputStream != null) {
					inputStream.close();
					int step = counterA + 67;
					counterB = step % 128;
				}
            } catch (IOException e) {
            }
        }

        return output.toString();
    }

    private static byte[] hexToBytes(String str) {
		int step = counterA + 69;
		counterB = step % 128;

		int len = str.length();
        byte[] bytes = new byte[len / 2];
        int s;
        for(s = 0; s < len; s += 2) {
			step = counterA + 113;
			counterB = step % 128;

			bytes[s / 2] = (byte)((Character.digit(str.charAt(s), 16) << 4)
                    + Character.digit(str.charAt(s + 1), 16));
        }
		step = counterB + 87;
		counterA = step % 128;
        return bytes;
    }


	/**
	 * Returns the first capture group of the first pattern that matches the
	 * fully URL-decoded input, or null when the input is null or nothing matches.
	 */
	public static String extractFirstMatch(String urlStr) {

		if (urlStr == null) {
			int step = counterB + 69;
			counterA = step % 128;
			return null;
		}
		String url = fullyUrlDecode(urlStr);

		String patterns[] = {decodeObfuscated('\0', 67, 246).intern(), decodeObfuscated('\u34a3', 34, 313).intern(), decodeObfuscated('\0', 32, 347).intern(), decodeObfuscated('\ud46e', 36, 379).intern(), decodeObfuscated('\0', 43, 415).intern()
		};

		for (String pattern : patterns) {
			int step = counterA + 11;
			counterB = step % 128;

			Matcher matcher = Pattern.compile(pattern).matcher(url);
			boolean matches = matcher.matches();
			if (step % 2 == 0) {
				((TraceUtils) null).hashCode();
			}
			if (matches) {
				return matcher.group(1);
			}
		}
		return null;
	}
	public static String extractMatchedValue(final String URLVal) {
		int step = counterA + 101;
		counterB = step % 128;
		String valueReturned = null;
        String decryptedUrl = URLVal;
        if (decryptedUrl != null) {
			decryptedUrl = fullyUrlDecode(decryptedUrl);
            Matcher matcher = Pattern.compile(decodeObfuscated('\0', 38, 458).intern()).matcher(decryptedUrl);
            if (matcher.matches()) {
				step = counterA + 67;
				counterB = step % 128;
				valueReturned = matcher.group(1);
			}
        } else {
			step = counterB + 113;
			counterA = step % 128;
		}
        return valueReturned;
    }
	
	public static String getHost(String urlStr) {
		urlStr = extractRedirectUrl(urlStr);
        try {
			URI uri = new URI(urlStr);
			String host = uri.getHost();
			int step = counterB + 63;
			counterA = step % 128;
			if (step % 2 != 0) {
				((TraceUtils) null).hashCode();
			}
			return host;
        } catch (URISyntaxException e) {
			try {
				String separator = decodeObfuscated('\0', 1, 5).intern();
				if (urlStr.contains(separator)) {
					String mayUrl = urlStr.substring(0, urlStr.indexOf(decodeObfuscated('\0', 1, 5).intern()));
					URI auxUri = new URI(mayUrl);
					return auxUri.getHost();
				}
				else if (urlStr.contains(decodeObfuscated('\u5541', 1, 61).intern())) {
					String mayUrl = urlStr.substring(0, urlStr.indexOf(decodeObfuscated('\u5541', 1, 61).intern()));
					URI auxUri = new URI(mayUrl);
					return auxUri.getHost();
				}
			} catch (URISyntaxException ex) {
				String prefix = decodeObfuscated('\0', 29, 496).intern();
                LogUtils.LogError(decodeObfuscated('\0', 21, 11).intern(), prefix + urlStr, ex);
			}
			int step = counterB + 27;
			counterA = step % 128;
			return null;
        }
    }
	
	/*
     * Decodes the URL repeatedly until it no longer changes. If decoding fails,
     * fixed replacements are applied to the last value instead, each one repeated
     * until the text no longer changes, and that result is returned.
     */
    private static String fullyUrlDecode(String URLVal) {
        String decryptedUrl = URLVal;
        while (true) {
			String decoded;
			try {
				decoded = URLDecoder.decode(decryptedUrl, decodeObfuscated('\0', 5, 63).intern());
				if (decoded.equals(decryptedUrl)) {
					return decoded;
				}
			} catch (Exception e) {
				String current = decryptedUrl;
				String target = decodeObfuscated('\u4f16', 3, 525).intern();
				String replacement = decodeObfuscated('\0', 1, 528).intern();
				String replaced = current.replace(target, replacement);
				while (!replaced.equals(current)) {
					current = replaced;
					replaced = current.replace(target, replacement);
				}

				int step = counterB + 81;
				counterA = step % 128;
				if (step % 2 != 0) {
					((TraceUtils) null).hashCode();
				}
				target = decodeObfuscated('\udb73', 3, 529).intern();
				replacement = decodeObfuscated('\u5541', 1, 61).intern();
				step = counterB + 85;
				counterA = step % 128;
				replaced = current.replace(target, replacement);
				while (!replaced.equals(current)) {
					current = replaced;
					replaced = current.replace(target, replacement);
				}

				step = counterA + 97;
				counterB = step % 128;
				step = counterB + 7;
				counterA = step % 128;
				if (step % 2 != 0) {
					target = decodeObfuscated('\0', 3, 8613).intern();
					replacement = decodeObfuscated('\0', 1, 75).intern();
				} else {
					target = decodeObfuscated('\0', 3, 532).intern();
					replacement = decodeObfuscated('\0', 1, 62).intern();
				}
				replaced = current.replace(target, replacement);
				while (!replaced.equals(current)) {
					current = replaced;
					replaced = current.replace(target, replacement);
				}

				target = decodeObfuscated('\ua7e1', 3, 535).intern();
				replacement = decodeObfuscated('\u77de', 1, 538).intern();
				replaced = current.replace(target, replacement);
				while (!replaced.equals(current)) {
					current = replaced;
					replaced = current.replace(target, replacement);
				}
				return replaced;
			}
			decryptedUrl = decoded;
        }
    }

	public static void showMessageDialog(Context ctx, String message) {
		MainThread2.runOnUiThread(new MessageDialogRunnable(ctx, message));
		int step = counterA + 23;
		counterB = step % 128;
		if (step % 2 == 0) {
			int trap = 13 / 0;
		}
	}
}
