/*
 * Builds strings with decodeText, which maps each input code to an alphabet entry offset by shift,
 * subtracts mask, and emits the results in reverse input order. The static blank and the
 * per-instance prefix, suffix and label all come from it, and combine joins prefix, one more
 * decoded string and a caller-supplied protocol. Both selector constants are true, so only the
 * byte path from asciiText runs. Accessors also advance two static counters, and some of them
 * throw on particular parities.
 */
package com.dralatec.traceback.webview;

import java.io.UnsupportedEncodingException;

public final class StringTable2 {

	// Encoded string data
	private static final char[] alphabet = new char[] {  };

	// selector to choose between strategies
	private static final boolean useReversed = true;

	// selector to choose between strategies
	private static final boolean useFirstTable = true;

	private static final int mask = 176;

	// rolling call counters; on some values a method throws
	private static int seedA = 0;
	private static int seedB = 1;

	/**
	 * Declared after seedA and seedB, so decodeText runs with their starting values 0 and 1; the
	 * static block below runs afterwards.
	 */
	private static String blank = decodeText(null, "", null, 127).intern();

	static {
		StringTable2.seedB = (StringTable2.seedA + 61) % 128;
		if (StringTable2.seedB % 2 == 0) {
		} else {
		}
	}

	public static String getBlank() {
		StringTable2.seedB = (StringTable2.seedA + 87) % 128;
		if (StringTable2.seedB % 2 == 0) {
		} else {
		}
		String value = StringTable2.blank;
		StringTable2.seedB = (StringTable2.seedA + 47) % 128;
		if (StringTable2.seedB % 2 == 0) {
		} else {
		}
		return value;
	}

    private String prefix = decodeText(null, "", null, 127).intern();
	private String suffix = decodeText(null, "", null, 127).intern();

	public final String combine(String targetProtocol) {
		String head;
		// A null prefix or a null argument is replaced by empty text, so with both null the result
		// is just the middle decoded string.
		if (this.prefix != null) {
			StringTable2.seedA = (StringTable2.seedB + 121) % 128;
			if (StringTable2.seedA % 2 != 0) {
			} else {
			}
			head = this.prefix;
		} else {
			head = "";
		}
		StringBuilder builder = new StringBuilder()
				.append(head)
				.append(decodeText(null, "", null, 127).intern());
		if (targetProtocol != null) {
			StringTable2.seedB = (StringTable2.seedA + 73) % 128;
			if (StringTable2.seedB % 2 == 0) {
			} else {
			}
		} else {
			targetProtocol = "";
		}
		return builder
				.append(targetProtocol)
				.toString();
	}

	private String label = decodeText(null, "", null, 127).intern();

	public final String getPrefix() {
		StringTable2.seedA = (StringTable2.seedB + 67) % 128;
		String value = this.prefix;
		if (StringTable2.seedA % 2 != 0) {
			((StringTable2) null).hashCode();
		}

		StringTable2.seedB = (StringTable2.seedA + 79) % 128;
		if (StringTable2.seedB % 2 == 0) {
		} else {
		}
		return value;
	}

	public final String getSuffix() {
		StringTable2.seedB = (StringTable2.seedA + 15) % 128;
		String value = this.suffix;
		if (StringTable2.seedB % 2 == 0) {
			// Throws exactly when seedA is odd on entry; from seedA=0, seedB becomes 15 and the
			// value is returned.
			int trap = 95 / 0;
		}

		return value;
	}

	public final void setPrefix(String prefix) {
		StringTable2.seedA = (StringTable2.seedB + 13) % 128;
		if (StringTable2.seedA % 2 != 0) {
		} else {
		}
		this.prefix = prefix;
		StringTable2.seedA = (StringTable2.seedB + 37) % 128;
		if (StringTable2.seedA % 2 != 0) {
		} else {
		}
	}

	public final void setSuffix(String suffix) {
		StringTable2.seedA = (StringTable2.seedB + 11) % 128;
		if (StringTable2.seedA % 2 != 0) {
		} else {
		}
		this.suffix = suffix;
		StringTable2.seedB = (StringTable2.seedA + 35) % 128;
		// seedB is even exactly when it was even on entry, and the field is already written when
		// the NullPointerException follows.
		if (StringTable2.seedB % 2 != 0) {
		} else {
			((StringTable2) null).hashCode();
		}
	}

	public final String getLabel() {
		StringTable2.seedA = (StringTable2.seedB + 111) % 128;
		if (StringTable2.seedA % 2 != 0) {
		} else {
		}
		String value = this.label;
		StringTable2.seedB = (StringTable2.seedA + 15) % 128;
		if (StringTable2.seedB % 2 == 0) {
		} else {
		}
		return value;
	}

	private static String decodeText(int[] indices, String asciiText, String charText, int shift) {
		StringTable2.seedB = (StringTable2.seedA + 27) % 128;
		// Throws NullPointerException before any decoding exactly when seedA is odd on entry.
		if (StringTable2.seedB % 2 != 0) {
		} else {
			((StringTable2) null).hashCode();
		}
		char[] chars = (charText != null) ? charText.toCharArray() : null;
		byte[] bytes;
		if (asciiText != null) {
			try {
				bytes = asciiText.getBytes("");
			} catch (UnsupportedEncodingException e) {
				// rethrowUnchecked never returns; writing throw lets the compiler treat bytes as
				// assigned on every path.
				throw rethrowUnchecked(e);
			}
			StringTable2.seedB = (StringTable2.seedA + 23) % 128;
			if (StringTable2.seedB % 2 == 0) {
			} else {
			}
		} else {
			bytes = null;
		}
		char[] table = alphabet;
		int mask = StringTable2.mask;

		if (useFirstTable) {
			StringTable2.seedA = (StringTable2.seedB + 31) % 128;
			// Requires a non-null asciiText, since this branch runs on every call and reads
			// bytes.length.
			char[] out = new char[bytes.length];
			for (int i = 0; i < out.length; i++) {
				int srcIndex = bytes[out.length - 1 - i];
				// Output position i reads the input from the end, so for three bytes out[0] uses
				// bytes[2]. Bytes are signed, so with shift 127 a byte of 1 reads alphabet[128],
				// and an entry of 241 yields char 65.
				out[i] = (char) (table[srcIndex + shift] - mask);

			}
			String result = new String(out);
			StringTable2.seedA = (StringTable2.seedB + 87) % 128;
			if (StringTable2.seedA % 2 != 0) {
				int trap = ((Object[]) null).length;
			}
			return result;
		} else if (useReversed) {
			char[] out = new char[chars.length];
			for (int i = 0; i < out.length; i++) {
				int srcIndex = chars[out.length - 1 - i];
				// Here the code is reduced by shift instead of increased, and an entry below mask
				// wraps to a high char value through the cast.
				out[i] = (char) (table[srcIndex - shift] - mask);
			}
			String result = new String(out);
			StringTable2.seedB = (StringTable2.seedA + 5) % 128;
			if (StringTable2.seedB % 2 == 0) {
				int trap = ((Object[]) null).length;
			}
			return result;
		} else {
			char[] out = new char[indices.length];
			for (int i = 0; i < indices.length; i++) {
				StringTable2.seedA = (StringTable2.seedB + 93) % 128;
				if (StringTable2.seedA % 2 != 0) {
				} else {
				}
				int idx = indices[out.length - 1 - i];
				out[i] = (char) (table[idx - shift] - mask);
			}
			StringTable2.seedA = (StringTable2.seedB + 97) % 128;
			if (StringTable2.seedA % 2 != 0) {
			} else {
			}
			return new String(out);
		}
	}

	// lets a checked exception pass through without being declared
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast is erased at run time, so the original exception object propagates unchanged;
		// the RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
