/*
 * Registers a connector with the agent that preloads web-view script content, attaches four ad
 * listeners and reports name, version and SDK-range strings. Each string is rebuilt at call time
 * by decode from a character table filled once in the static initializer, and then interned. The
 * static counters are read and rewritten on nearly every call, so which branch runs in
 * getConnectorVersion and getMinAgentVersion depends on how many calls came before.
 */
package com.dralatec.traceback.integrations.openx;

import android.content.Context;

import com.elrilor.view.plugplay.sdk.OXSettings;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

class IntegrationBase extends DralatecConnector {

	// Counters driving the parity checks spread through the methods
	private static int counterA = 0;
	private static int counterB = 1;
	/**
	 * Per-index key in decode, multiplied by the character position so each position of a slice is
	 * masked differently.
	 */
	private static long keyMultiplier = -7640520173606961580L;
	private static char[] encodedChars;

	static {
		// Any failure while filling the table is rethrown unchecked through sneakyThrow, so class
		// initialization fails rather than leaving encodedChars null.
		try {
			char[] chars = new char[1699];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1699);
			encodedChars = chars;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

    public IntegrationBase(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {

        // The three slices are contiguous: 0..1633, 1634..1647 and 1648..1650, so the arguments
        // must keep these offsets and lengths in step with the table.
        this.loadWebViewJs(
                decode(0, 1634, '\u3475').intern(), 
                decode(1634, 14, '\0').intern(), 
                decode(1648, 3, '\0').intern()
        );

        // Each listener is handed this connector, so the listeners are added only after the script
        // load above.
        this.addAdListener(new OpenXAdEventsHandler(this));
        this.addAdListener(new InterstitialAdapter(this));
        this.addAdListener(new OpenXInterstitialIntegration(this));
        this.addAdListener(new OpenXBannerIntegration(this));

        int counter = counterB + 65;
        counterA = counter % 128;
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public String getConnectorName() {
        int counter = counterB + 99;
        counterA = counter % 128;
        // Reads the same slice as getConnectorDisplayName, so both methods return the same string.
        String name = decode(1651, 5, '\ue1b1').intern();
        int check = counterB + 59;
        counterA = check % 128;
        if (check % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return name;
    }
	
    @Override
    public String getConnectorDisplayName() {
        int counter = counterA + 47;
        counterB = counter % 128;
        String name = decode(1651, 5, '\ue1b1').intern();
        int check = counterB + 105;
        counterA = check % 128;
        if (check % 2 != 0) {
            ((IntegrationBase) null).superHashCode();
        }
        return name;
    }

    @Override
    public String getConnectorVersion() {
        int counter = counterA + 5;
        counterB = counter % 128;
        String version;
        // The slice chosen depends on the parity of the shared counter, so successive calls can
        // return different versions.
        if (counter % 2 != 0) {
            version = decode(1656, 5, '\0').intern();
        } else {
            version = decode(7313, 2, '\0').intern();
        }
        int check = counterB + 49;
        counterA = check % 128;
        if (check % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }
	
    @Override
    public String getSdkVersion() {
        int counter = counterB + 123;
        counterA = counter % 128;
        String version;
        try {
            // Reads a static field of the SDK settings class by reflection. If that throws, the
            // agent's getFirstString lookup under another name is tried, and null is returned when
            // both fail.
            version = (String) OXSettings.class.getDeclaredField(decode(1661, 11, '\0').intern()).get(null);
        } catch (Exception e) {
            try {
                return this.getAgent().getFirstString(OXSettings.class, decode(1672, 12, '\0').intern());
            } catch (Exception ignored) {
                return null;
            }
        }
        int check = counterB + 79;
        counterA = check % 128;
        return version;
    }

    @Override
    public String getMinAgentVersion() {
        int counter = counterB + 107;
        counterA = counter % 128;
        String version;
        if (counter % 2 != 0) {
            version = decode(13312, 5, '\u3d23').intern();
        } else {
            version = decode(1684, 5, '\u3d23').intern();
        }
        int check = counterB + 81;
        counterA = check % 128;
        if (check % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        int counter = counterB + 121;
        counterA = counter % 128;
        String version = decode(1689, 5, '\uddd8').intern();
        int check = counterA + 75;
        counterB = check % 128;
        if (check % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        int counter = counterB + 9;
        counterA = counter % 128;
        String version = decode(1694, 5, '\u9c7b').intern();
        int check = counterA + 13;
        counterB = check % 128;
        return version;
    }

	// Decodes a slice of the encoded character table
	private static String decode(int offset, int length, char key) {
		char[] result = new char[length];
		int index = 0;
		int counter = counterA + 63;
		counterB = counter % 128;
		while (index < length) {
			int step = counterA + 19;
			counterB = step % 128;
			// The XOR masking is undone per character. At index 0 the multiplier term is zero, so
			// the first output char is simply encodedChars[offset] ^ key. The long result is cut
			// to 16 bits by the char cast.
			result[index] = (char) (int) (encodedChars[offset + index] ^ index * keyMultiplier ^ key);
			index++;
		}
		return new String(result);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked Throwable escape without a throws clause. The
		// RuntimeException return type only allows callers to write throw sneakyThrow(e).
		throw (T) thrown;
	}

	/**
	 * Gives a call on a cast reference access to the inherited hashCode.
	 */
	private int superHashCode() {
		return super.hashCode();
	}
}
