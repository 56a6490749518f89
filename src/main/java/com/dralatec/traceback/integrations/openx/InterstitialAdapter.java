/*
 * Turns interstitial ad callbacks into agent events. The displayed handler stores the ad unit id,
 * domain, creative type and impression extras in fields, then posts a task that attaches a
 * CloseListener to the ad view. The click, custom and close handlers reuse those fields when they
 * forward their events. closePending links display and close, so each shown interstitial is
 * reported once until it closes.
 */
package com.dralatec.traceback.integrations.openx;

import com.elrilor.view.plugplay.models.AbstractCreative;
import com.elrilor.view.plugplay.models.HTMLCreative;
import com.elrilor.view.plugplay.video.VideoCreativeProtocol;
import com.elrilor.view.plugplay.views.AdView;
import com.elrilor.view.plugplay.views.AdViewManager;
import com.elrilor.view.plugplay.views.webview.WebViewInterstitial;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

final class InterstitialAdapter extends OpenXEventBuilder {

	/**
	 * These per-impression values are written by the displayed handler and keep the last shown
	 * interstitial's data until the next display overwrites them.
	 */
	private String adUnitId;
	private String domain;
	private Advertising.CreativeType creativeType;
	private JSONObject impExtra;

	// Set while an interstitial is shown, cleared when it closes (or at once when no ad view takes a close listener)
	private boolean closePending;


	InterstitialAdapter(DralatecConnector listener) {
		super(listener);
	}

	@Override
	public final void setupListeners() {
        // destroy builds the same event object to remove these listeners.
        setupViewListeners(buildEventObject(WebViewInterstitial.class.getName(),decodeString(34,"",216,37,true).intern(),decodeString(17,"",218,17,false).intern()));
	}

	public final void register() {
		// The event name is the displayed prefix plus two decoded suffixes; the clicked and custom
		// names below use the same suffixes.
		String displayedEvent = new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decodeString(1,"",173,1,false).intern()).append(decodeString(17,"",218,17,false).intern()).toString();
		registerForEvent(displayedEvent, new LocalEvent() {
					@Override
					public void onEvent(JSONObject eventData, Object... params) {
						final WebViewInterstitial webViewInterstitial = (WebViewInterstitial) getParam(0, params);
						// Repeated displayed events are ignored while an interstitial is still
						// open.
						if (!closePending) {
							String domain = null;
							String adUnitId = null;
							AdView adView = null;
							closePending = true;
							// The JSON is stored so the impression-extra and close events can read
							// this display's data later through getCurrentJson.
							setCurrentJson(eventData);
							adView = getInterstitialAdView();
							if (adView != null) {
								domain = adView.domain;
							}
							InterstitialAdapter.this.domain = domain;
							if (adView != null) {
								AdViewManager viewManager = getAdViewManager(adView);
								if (viewManager != null) {
									adUnitId = viewManager.auid;
								}
							}
							InterstitialAdapter.this.adUnitId = adUnitId;
							if (adView != null) {
								// Without an ad view no close callback can arrive, so the flag is
								// cleared at once to let the next display through.
								postOnMainThread(new AddCloseListenerTask(InterstitialAdapter.this, adView));
							} else {
								closePending = false;
							}
							AbstractCreative creative = getCreative(webViewInterstitial.mraidListener);
							// The type stays UNKNOWN when the creative is neither HTML nor video,
							// and also when it is null, because instanceof is false for null.
							Advertising.CreativeType type = Advertising.CreativeType.UNKNOWN;
							if (creative instanceof HTMLCreative) {
								type = Advertising.CreativeType.HTML;
							} else {
								if(creative instanceof VideoCreativeProtocol) {
									type = Advertising.CreativeType.VIDEO;

								}
							}
							creativeType = type;
							impExtra = getAgent().getImpExtra(eventData);
							// If the agent finds no impression extras, a destination-URL object
							// built from the creative is used instead. It may be null, and the
							// click, custom and close handlers all check for that.
							if (impExtra.length() == 0) {
								impExtra = buildDestinationUrlObject(creative);
							}
							sendEvent(EVENT_AD_DISPLAYED, addAdEventFields(eventData, Advertising.AdType.INTERSTITIAL, InterstitialAdapter.this.adUnitId, InterstitialAdapter.this.domain, creativeType));
							if (impExtra != null) {
								// The extras are merged into the stored display JSON and sent as a
								// second event after the displayed event.
								final JSONObject json = getCurrentJson();
								getAgent().copyJSONEntries(json, impExtra);
								sendEvent(EVENT_IMP_EXTRA, addAdEventFields(json, Advertising.AdType.INTERSTITIAL, InterstitialAdapter.this.adUnitId, InterstitialAdapter.this.domain, creativeType));
							}
						}
					}
				});
		String clickedEvent = new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decodeString(1,"",173,1,false).intern()).append(decodeString(17,"",218,17,false).intern()).toString();
		registerForEvent(clickedEvent, new LocalEvent() {
					@Override
					public void onEvent(JSONObject eventData, Object... params) {
						if(impExtra != null) {
							getAgent().copyJSONEntries(eventData, impExtra);
						}
                        sendEvent(EVENT_AD_CLICKED, addAdEventFields(eventData, Advertising.AdType.INTERSTITIAL, InterstitialAdapter.this.adUnitId, InterstitialAdapter.this.domain, creativeType));
					}
				});
		String customEvent = new StringBuilder().append(EVENT_CUSTOM).append(decodeString(1,"",173,1,false).intern()).append(decodeString(17,"",218,17,false).intern()).toString();
		registerForEvent(customEvent, new LocalEvent() {
					@Override
					public void onEvent(JSONObject eventData, Object... params) {
						// The custom event carries its name under a key that is removed before
						// forwarding. Only video-completed names are passed on, and optString
						// returns a default rather than null when the key is missing.
						String name = eventData.optString(decodeString(2,"",224,5,false).intern());
						eventData.remove(decodeString(2,"",224,5,false).intern());
						if(name.equals(EVENT_VIDEO_COMPLETED)) {
							if(impExtra != null) {
							    getAgent().copyJSONEntries(eventData, impExtra);
                            }
                            sendEvent(EVENT_VIDEO_COMPLETED, addAdEventFields(eventData, Advertising.AdType.INTERSTITIAL, InterstitialAdapter.this.adUnitId, InterstitialAdapter.this.domain, creativeType));
						}
					}
				});
	}

	@Override
	public final void destroy() {
        removeViewListeners(buildEventObject(WebViewInterstitial.class.getName(),decodeString(34,"",216,37,true).intern(),decodeString(17,"",218,17,false).intern()));
	}

	final class CloseListener extends NoOpAdEventsListener {
		@Override
		public final void adInterstitialDidClose(AdView adView) {
			onCallbackReceived(new CallbackSafeRunnable() {

                @Override
				public void safeRun() {
					// This reuses the JSON stored at display time, so the closed event carries
					// that display's data.
					final JSONObject json = getCurrentJson();
					if(impExtra != null) {
						getAgent().copyJSONEntries(json, impExtra);
                    }
                    sendEvent(EVENT_AD_CLOSED, addAdEventFields(json, Advertising.AdType.INTERSTITIAL, InterstitialAdapter.this.adUnitId, InterstitialAdapter.this.domain, creativeType));
					// The flag is cleared only after the closed event is sent, so a new display is
					// accepted only from then on.
					closePending = false;
				}
			});
		}
	}

    private static int charOffset = 128 - 13;

    // Decodes an obfuscated string: shift each char, rotate left by rot, optionally reverse
    private static String decodeString(int rot, String sval, int cval, int len, boolean rev) {
        char[] src = sval != null ? sval.toCharArray() : null;
        char[] snd = new char[len];

        for (int i = 0; i < len; i++) {
            // Each output char is the source char plus cval minus charOffset (115), computed in
            // char arithmetic, so it wraps modulo 65536.
            snd[i] = (char) (src[i] + cval);
            snd[i] -= charOffset;
        }

        if (rot > 0) {
            char[] temp = new char[len];
            System.arraycopy(snd, 0, temp, 0, len);
            // This rotates left by rot: the first rot chars move to the end and the rest shift to
            // the front, so abcd with rot 1 becomes bcda, and reversing that gives adcb.
            System.arraycopy(temp, 0, snd, len - rot, rot);
            System.arraycopy(temp, rot, snd, 0, len - rot);
        }

        if (rev) {
            char[] dst = new char[len];
            for (int i = 0; i < len; i++) {
                dst[i] = snd[len - i - 1];
            }
            snd = dst;
        }


        return new String(snd);
    }
}
