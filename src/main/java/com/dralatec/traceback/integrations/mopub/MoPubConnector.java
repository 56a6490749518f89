package com.dralatec.traceback.integrations.mopub;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

class MoPubConnector extends DralatecConnector{
	private static int flowState;
	private static int flowSeed;
	private static long decodeKey;
	// Encoded character table that decode() reads the version strings from
	private static char[] charTable;
	public static String CONNECTOR_VERSION;
	public static String MIN_AGENT_VERSION;
	public static String SDK_MIN_SUPPORTED_VERSION;
	public static String SDK_MAX_SUPPORTED_VERSION;

	static {
		try {
			int i = 0;
			flowState = 0;
			flowSeed = 1;
			decodeKey = 4882993316214438488L;
			char[] cs = new char[12465];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, 12465);
			charTable = cs;
			CONNECTOR_VERSION = decode(5, 12450, '\uf590').intern();
			MIN_AGENT_VERSION = decode(5, 12450, '\uf590').intern();
			SDK_MIN_SUPPORTED_VERSION = decode(5, 12455, '\0').intern();
			SDK_MAX_SUPPORTED_VERSION = decode(5, 12460, '\u0f8a').intern();
			int i1 = flowSeed + 109;
			flowState = i1 % 128;
			switch (i1 % 2 == 0 ? 1 : i) {
				case 1:
					break;
				default:
					{
						((MoPubConnector) null).super$hashCode();
						break;
					}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
