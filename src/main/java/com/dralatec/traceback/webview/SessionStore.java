/*
 * Keeps one instance's title, content, enabled flag and url, and every accessor also advances two
 * static counters shared by all instances. Content starts as the output of decodeChars, which XORs
 * each table entry with the key times its position and then with a seed. Several accessors throw
 * depending on counter parity at entry, so the outcome of a call depends on all earlier calls.
 */
package com.dralatec.traceback.webview;

public final class SessionStore {

	// Encoded character data
	private static final char[] table = new char[] {  };
	private static final long key = -2469574876680534166L;

	// rolling call counters; on some values a method throws
	private static int seedA = 0;
	private static int seedB = 1;

	private String title = "";

	public final String getTitle() {
		SessionStore.seedB = (SessionStore.seedA + 25) % 128;
		if (SessionStore.seedB % 2 == 0) {
		} else {
		}
		String value = this.title;
		SessionStore.seedA = (SessionStore.seedB + 15) % 128;
		// Throws exactly when seedA is odd on entry; from seedA=0, seedB becomes 25 and seedA
		// becomes 40, so the value is returned.
		if (SessionStore.seedA % 2 != 0) {
			int trap = 17 / 0;
		}
		return value;
	}

	public final void setTitle(String title) {
		SessionStore.seedA = (SessionStore.seedB + 85) % 128;
		if (SessionStore.seedA % 2 != 0) {
		} else {
		}
		this.title = title;
		SessionStore.seedA = (SessionStore.seedB + 65) % 128;
		if (SessionStore.seedA % 2 != 0) {
		} else {
		}
	}

    private String content = decodeChars(7, 0, '\0').intern();

	public final synchronized String getContent() {
		SessionStore.seedB = (SessionStore.seedA + 119) % 128;
		String value = this.content;
		// Throws exactly when seedA is odd on entry; starting from seedA=0, the counters end at
		// seedB=119 and seedA=34.
		if (SessionStore.seedB % 2 == 0) {
			((SessionStore) null).hashCode();
		}
		SessionStore.seedA = (SessionStore.seedB + 43) % 128;
		if (SessionStore.seedA % 2 != 0) {
			((SessionStore) null).hashCode();
		}

		return value;
	}

	public final synchronized void setContent(String content) {
		SessionStore.seedB = (SessionStore.seedA + 91) % 128;
		// Written before the parity check, so a throw below still leaves the new content stored.
		this.content = content;
		if (SessionStore.seedB % 2 == 0) {
			int trap = 58 / 0;
		}

		SessionStore.seedB = (SessionStore.seedA + 71) % 128;
		if (SessionStore.seedB % 2 != 0) {
		} else {
			int n = ((Object[]) null).length;
		}
	}

	private boolean enabled = true;

	public final boolean isEnabled() {
		SessionStore.seedB = (SessionStore.seedA + 5) % 128;
		if (SessionStore.seedB % 2 == 0) {
		} else {
		}
		boolean value = this.enabled;
		SessionStore.seedB = (SessionStore.seedA + 125) % 128;
		if (SessionStore.seedB % 2 == 0) {
		} else {
		}
		return value;
	}

	public final void setEnabled(boolean enabled) {
		SessionStore.seedA = (SessionStore.seedB + 57) % 128;
		this.enabled = enabled;
		// Odd, and throwing after the write, exactly when seedB is even on entry; from seedB=1,
		// seedA is 58.
		if (SessionStore.seedA % 2 != 0) {
			int trap = 2 / 0;
		}
	}

    private String url = null;

	public final String getUrl() {
		SessionStore.seedA = (SessionStore.seedB + 77) % 128;
		String value = this.url;
		if (SessionStore.seedA % 2 != 0) {
			((SessionStore) null).hashCode();
		}

		return value;
	}

	public final void setUrl(String url) {
		SessionStore.seedA = (SessionStore.seedB + 73) % 128;
		if (SessionStore.seedA % 2 != 0) {
		} else {
		}
		this.url = url;
		SessionStore.seedA = (SessionStore.seedB + 53) % 128;
		if (SessionStore.seedA % 2 != 0) {
			int n = ((Object[]) null).length;
		}
	}

	private static String decodeChars(int length, int offset, char seed) {
		SessionStore.seedB = (SessionStore.seedA + 91) % 128;
		if (SessionStore.seedB % 2 == 0) {
		} else {
		}
		char[] decoded = new char[length];
		SessionStore.seedB = (SessionStore.seedA + 27) % 128;
		if (SessionStore.seedB % 2 == 0) {
		} else {
		}
		for (int i = 0; i < length; i++) {
			int index = offset + i;
			char current = table[index];
			// Multiplication binds first, giving current ^ (i * key) as a long; the char cast
			// keeps the low 16 bits after the XOR with seed.
			long intermediate = current ^ i * key;
			decoded[i] = (char) (intermediate ^ seed);
			SessionStore.seedA = (SessionStore.seedB + 107) % 128;
			if (SessionStore.seedA % 2 != 0) {
			} else {
			}
		}
		return new String(decoded);
	}
}
