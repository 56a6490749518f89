/*
 * Adapts the Amazon ads SDK to the DralatecConnector contract: initialize hands three script
 * strings to loadWebViewJs and then registers an AmazonAdsListener, while the metadata getters
 * return fixed strings. Each fixed string is rebuilt on every call by decodeString from a slice of
 * one static char table filled at class load. Only getSdkVersion reads a live value, the version
 * reported by AdRegistration.
 */
package com.dralatec.traceback.integrations.amazonads;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @see DralatecConnector
 */
class AmazonAdsConnector
	extends DralatecConnector {

	private static final long xorKey = 5044568300198606298L;
	
	/**
	 * Holds 959 chars, and every slice requested below lies inside it: the last one starts at 954
	 * and ends at 954 + 5 = 959.
	 */
	private static final char[] lookupTable;
	static {
		try {
			char[] dst = new char[959];
			ByteBuffer.wrap("".getBytes("ISO-8859-1"))
				.asCharBuffer().get(dst, 0, dst.length);
			lookupTable = dst;
} catch (Throwable t) {
			// sneakyThrow's RuntimeException return type lets this throw statement end the block,
			// so the compiler accepts the final field as assigned on every normal path.
			throw sneakyThrow(t);
}
	}
	
	AmazonAdsConnector(Context context, IAgent agent) {
		super(context, agent);
	}
	
	/**
	 Loads the connector's web view script and registers the ad listener.
	 */
	@Override
	public void initialize() {

		this.loadWebViewJs(decodeString('\0', 0, 889).intern(), decodeString('\u6f7b', 889, 18).intern(), decodeString('\ube5d', 907, 3).intern());

		this.addAdListener(new AmazonAdsListener(this));
	}
	
	/**
	 * @see DralatecConnector.getConnectorName().
	 */
	@Override
	public String getConnectorName() {
		return decodeString('\0', 910, 9).intern();
}
	
	/**
	 * @see DralatecConnector.getConnectorDisplayName().
	 */
	@Override
	public String getConnectorDisplayName() {
		return decodeString('\0', 919, 9).intern();
}
	
	/**
	 * @see DralatecConnector.getConnectorVersion().
	 */
	@Override
	public String getConnectorVersion() {
		return decodeString('\0', 928, 5).intern();
}
	
	/**
	 * @see DralatecConnector.getSdkVersion().
	 */
	@Override
	public String getSdkVersion() {

		String sdkVersion;
		String version = AdRegistration.getVersion();
		Pattern r = Pattern.compile(decodeString('\u1b68', 933, 13).intern());
		Matcher m = r.matcher(version);

		// A full match keeps capture group 1; otherwise the version is split and its last piece is
		// kept.
		if (m.matches()) {
			sdkVersion = m.group(1);
}
		else {
			String[] parts = version.split(decodeString('\0', 946, 1).intern());
			sdkVersion = parts[parts.length - 1];
}
		return sdkVersion;
}
	
	/**
	 * @see DralatecConnector.getMinAgentVersion().
	 */
	@Override
	public String getMinAgentVersion() {
		// Reads the same table slice as getConnectorVersion, so both methods return equal strings.
		return decodeString('\0', 928, 5).intern();
	}
	
	/**
	 * @see DralatecConnector.getMinSdkVersion().
	 */
	@Override
	public String getMinSdkVersion() {
		return decodeString('\u9adf', 947, 7).intern();
}
	
	/**
	 * @see DralatecConnector.getMaxSdkVersion().
	 */
	@Override
	public String getMaxSdkVersion() {
		return decodeString('\u921f', 954, 5).intern();
}

	private static String decodeString(char ENCODTE_KEY, int START, int LENGTH) {
		char[] __tmpchar__ = new char[LENGTH];
		for (int i = 0; i < LENGTH; i++) {
			// Each char is XORed with the low 16 bits of i * xorKey and with the per-call key, so
			// both its position and the key change the result.
			__tmpchar__[i] = (char)((char)lookupTable[START + i] ^ (i * xorKey) ^ ENCODTE_KEY);
		}
		return new String(__tmpchar__);
	}

	/**
	 * The unchecked cast to T lets a checked Throwable be rethrown without a throws clause.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }
}
