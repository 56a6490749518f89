/*
 * Connects the InMobi ad SDK to the agent framework. initialize() passes three decoded strings to
 * loadWebViewJs and registers two ad listeners, each built with this connector. The name and
 * version getters report the connector's metadata. The package-private accessors hold per-ad
 * state: type, loaded flag, placement and ad-unit ids, and extras.
 */
package com.dralatec.traceback.integrations.inmobi;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

public class InMobiConnector extends DralatecConnector {

	/**
	 * XORed into every output character in decode; the cast to char keeps only its low 16 bits.
	 */
	private static long cipherKey = 6979112294244903780L;

	private JSONObject extras;
	private Advertising.AdType adType;
	private boolean adLoaded;
	private String placementId;
	private String adUnitId;

	public InMobiConnector(Context context, IAgent agent) {
		super(context, agent);
	}

	@Override
	public void initialize() {
		loadWebViewJs(decode(-1957840484, "", "", '\uda8b', "").intern(),
				decode(1081412491, "", "", '\u4bcf', "").intern(),
				decode(1053663395, "", "", '\u0bbf', "").intern());

		addAdListener(new InMobiBannerEvents(this));
		addAdListener(new AdLifecycleListener(this));
	}

	@Override
	public String getConnectorName() {
		return decode(0, "", "", '\ua1ef', "").intern();
	}

	@Override
	public String getConnectorDisplayName() {
		return decode(0, "", "", '\u9d16', "").intern();
    }

	@Override
	public String getConnectorVersion() {
		return decode(-163307460, "", "", '\uff57', "").intern();
	}

	@Override
	public String getSdkVersion() {
		// This is read live from the InMobi library, while the other version getters return fixed
		// decoded constants.
		return InMobiSdk.getVersion();
	}

	@Override
	public String getMinAgentVersion() {
		return decode(-1331467183, "", "", '\u13c2', "").intern();
	}

	@Override
	public String getMinSdkVersion() {
		return decode(-680038915, "", "", '\uc03e', "").intern();
	}

	@Override
	public String getMaxSdkVersion() {
		return decode(-753212376, "", "", '\ufc58', "").intern();
	}

	/**
	 * These final package-private accessors let only same-package code, such as the listeners,
	 * reach the per-ad fields, which have no synchronization.
	 */
	final boolean isAdLoaded() {
		return adLoaded;
	}

	final void setAdLoaded(boolean value) {
		adLoaded = value;
	}

	final String getPlacementId() {
		return placementId;
	}

	final void setPlacementId(String value) {
		placementId = value;
	}

	final Advertising.AdType getAdType() {
		return adType;
	}

	final void setAdType(Advertising.AdType value) {
		adType = value;
	}

	final JSONObject getExtras() {
		return extras;
	}

	final void setExtras(JSONObject value) {
		extras = value;
	}

	final String getAdUnitId() {
		return adUnitId;
	}

	final void setAdUnitId(String value) {
		adUnitId = value;
	}

	// Decodes an obfuscated string constant.
	private static String decode(int offset, String data, String key, char seed, String state) {
		char[] stateChars = state != null ? state.toCharArray() : null;
		char[] keyChars = key != null ? key.toCharArray() : null;
		char[] dataChars = data != null ? data.toCharArray() : null;
		char[] keyCopy = keyChars.clone();
		char[] stateCopy = stateChars.clone();
		keyCopy[0] ^= seed;
		// The offset is truncated to char, so only its low 16 bits shift state slot 2.
		stateCopy[2] += (char) offset;
		int length = dataChars.length;
		char[] result = new char[length];
		// Output length equals data length; each step first advances key and state by index.
		for (int i = 0; i < length; i++) {
			CipherMix.mixState(keyCopy, stateCopy, i);
			// The key slot cycles through the first four, for example i=0 uses slot 3, i=1 slot 0
			// and i=2 slot 1.
			result[i] = (char) (int) (dataChars[i] ^ keyCopy[(i + 3) % 4] ^ cipherKey);
		}
		return new String(result);
	}
}
