/*
 * Bridges a Unity game to the AdHandler ad module on Android. Unity calls the public methods,
 * which queue work on the activity's UI thread. Ad events come back through a Handler into
 * HandleAdEvent, which forwards them to a named GameObject with UnityPlayer.UnitySendMessage. Init
 * must come first, and most setters silently return until the queued InitInner has built the
 * overlay layouts and set _isInitialized. Banner placement lives in shared fields (alignment, x/y
 * margins, scale, rotation); each setter updates them and calls SetBannerPosition, which rebuilds
 * the layout rules and then has ApplyTransform apply scale and offset. Full-screen ads use two
 * flag arrays, so a show request made before loading finishes is carried out when the load event
 * arrives.
 */
package com.xi.adoptlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.dralatec.traceback.DralatecTraceback;
import com.unity3d.player.UnityPlayer;
import com.xi.adhandler.AdEvent;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.util.XILog;
import com.xi.adoptlib.consts.AdOptConsts;
import com.xi.adoptlib.consts.AdType;
import com.xi.adoptlib.consts.AdTypeIdentifiers;
import com.xi.adoptlib.consts.MessageType;
import com.xi.adoptlib.consts.UnityCallbackMethods;
import com.xi.adoptlib.deviceid.DeviceIdHandler;
import com.xi.adoptlib.deviceid.IDeviceIdListener;
import com.xi.adoptlib.layouts.CustomRelativeLayout;
import com.xi.adoptlib.logging.ConsoleLogger;
import com.xi.adoptlib.logging.ILogger;
import com.xi.adoptlib.mainactivity.IMainActivityEventListener;
import com.xi.adoptlib.mainactivity.MainActivityWrapper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Acts as its own device-id listener, so the answer to GetDeviceId arrives in OnDeviceIdReceived.
 */
public class AdOptimizer implements IAdOptimizer, IDeviceIdListener {
	private final Activity _receivedContext;

    /**
     * Name of the Unity GameObject that receives every callback; it is set in Init before the UI
     * work is queued, so the AdCreated message can reach it.
     */
    private String _callbacksGameObjectName;
    
    /**
     * _parentLayout fills the activity content and hosts _adContainer, the view passed to
     * AdHandler.init for banners; both are null before init and after RemoveAds, which is why the
     * UI runnables check _adContainer first.
     */
    private RelativeLayout _parentLayout = null;
    private RelativeLayout _adContainer = null;
    private Handler _interstitialHandler = null;
    /**
     * Platform string passed to AdHandler.init; SetPlatform can change it only before
     * initialization.
     */
    private String _platform = AdOptConsts.PLATFORM_ANDROID;

    /**
     * True when the requested orientation puts the banner at the top by default; read by InitInner
     * and ResetBannerSettings.
     */
    private boolean _isUpside = true;
    
    /**
     * Banner size in pixels at scale 1, converted from the dp size AdHandler reports; 0 means not
     * yet computed.
     */
    private int _adContainerWidth = 0;
    private int _adContainerHeight = 0;
    
    /**
     * Uniform scale applied by ApplyTransform; SetBannerWidth and SetBannerHeight derive it from a
     * target pixel size.
     */
    private float _scale = 1.0f;
    /**
     * Explicit margins in pixels; they take effect only while the matching alignment is
     * ALIGN_NONE, and setting an alignment resets them to VALUE_NOT_SET.
     */
    private int _x = AdOptConsts.VALUE_NOT_SET;
    private int _y = AdOptConsts.VALUE_NOT_SET;
    private int _halign = AdOptConsts.ALIGN_NONE; 	// 0 none, 1 left, 2 right, 3 center
    private int _valign = AdOptConsts.ALIGN_NONE; 	// 0 none, 3 center, 4 top, 5 bottom
    /**
     * Holds a View visibility constant; it starts as 0, which equals View.VISIBLE, and InitInner
     * applies it to the container.
     */
    private int _visibility = 0;
    /**
     * True while the container is rotated by plus or minus 90 degrees, which switches the offset
     * formulas in the two private alignment helpers.
     */
    private boolean _rotated = false;
    
    /**
     * Translation in pixels computed by the alignment helpers, so a scaled or rotated banner stays
     * flush with its aligned edge.
     */
    private int _bannerDx = 0;
    private int _bannerDy = 0;
    
    /**
     * Indexed by full-screen ad type, with HandleAdEvent using slots 1 to 4. _fsAdReceived marks a
     * loaded ad not yet shown; _fsAdExpected marks a show request waiting for a load.
     */
    private boolean[] _fsAdReceived = new boolean[5];
    private boolean[] _fsAdExpected = new boolean[5];
    
    /**
     * Sets of disabled network ids for banners and interstitials; null means none are disabled.
     * They are handed to AdHandler only during InitInner, so changes must come before Init.
     */
    private SparseBooleanArray _networks = null;
    private SparseBooleanArray _interNetworks = null;
    
    private ILogger _logger;
    
    /**
     * Set at the end of the queued init runnable, not in Init itself, so calls made right after
     * Init may still be ignored.
     */
    private boolean _isInitialized = false;
    
    /**
     * Passed to AdHandler only in InitInner, so it must be set before Init to matter.
     */
    private boolean _restrictDataCollection = true;
    
    private MainActivityEventListener _mainActivityEventListener;
    
    private final DeviceIdHandler _deviceIdHandler;
    
    /**
     * Only stores the activity and builds helpers; no views or ad module exist until Init.
     */
    public AdOptimizer(Activity activityContext) {
    	_receivedContext = activityContext;
    	_deviceIdHandler = new DeviceIdHandler(_receivedContext);
    	
    	_logger = new ConsoleLogger();
    }
    
	@Override
	public void Init(String shortName, int adOrientation, boolean logEnabled, String callbacksGameObjectName) {
		// A second Init only logs a warning, keeping the first callback object and settings.
		if (_isInitialized) {
			LogMessage("AdOptimizer is already initialized", MessageType.W);
			
			return;
		}

		// Logging is switched before anything else, so the init messages respect the caller's
		// choice.
		SetLogEnabled(logEnabled);
		LogMessage("Init called");

		_callbacksGameObjectName = callbacksGameObjectName;
		
		// View creation must happen on the UI thread. AdCreated is sent only after InitInner
		// finishes, and the flag is set last, so setters never run against a half-built view tree.
		RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				InitInner(shortName, adOrientation);
				
				UnitySendMessage(UnityCallbackMethods.AdCreated);
				
				_isInitialized = true;
			}
		});
	}
	
	@Override
	public void InitDralatec(String appKey, String userId) {
		// Only appKey is passed to the traceback library; the initialization runs on the UI
		// thread.
		RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Init Dralatec Traceback
				DralatecTraceback.getInstance().initialize(_receivedContext, appKey);
				LogMessage("DralatecTraceback initialize");
			}
		});
	}
	
	@Override
	public int GetBannerOriginalWidth() {
		// Lazily converts the module's dp width to pixels, e.g. 320 dp at density 2 gives 640;
		// InitInner also fills this field, so the lazy branch only matters before init.
		if (_adContainerWidth == 0) {
			_adContainerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerWidth(_receivedContext), _receivedContext.getResources().getDisplayMetrics());
		}
		
		return _adContainerWidth;
	}
	
	@Override
	public int GetBannerOriginalHeight() {
		// Same lazy dp-to-pixel conversion as the width, cached in _adContainerHeight.
		if (_adContainerHeight == 0) {
			_adContainerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerHeight(_receivedContext), _receivedContext.getResources().getDisplayMetrics());
		}
		
		return _adContainerHeight;
	}
	
	@Override
	public int GetDeviceType() {
		return 0;
	}
	
	@Override
	public int GetVerticalAlignment() {
		return _valign;
	}
	
	@Override
	public int GetHorizontalAlignment() {
		return _halign;
	}
	
	@Override
	public int GetPositionY() {
		return _y;
	}
	
	@Override
	public int GetPositionX() {
		return _x;
	}
	
	@Override
	public int GetBannerHeight() {
		// Current on-screen size is the original pixels times the scale, truncated, e.g. 50 px at
		// scale 1.5 gives 75; before init both size fields are 0 unless the Original getters ran.
		return (int) (_adContainerHeight * _scale);
	}
	
	@Override
	public int GetBannerWidth() {
		return (int) (_adContainerWidth * _scale);
	}
	
	@Override
	public int GetVisibility() {
		// Translates the View constant for Unity: VISIBLE gives 1, INVISIBLE gives 0, and GONE or
		// any other value leaves -1.
		int res = -1;
		
		switch (_visibility) {
		case View.VISIBLE:
			res = 1;
			break;
			
		case View.INVISIBLE:
			res = 0;
			break;
			
		case View.GONE:
			break;
		}
		
		return res;
	}
	
	@Override
	public void SetRestrictDataCollection(boolean restrict) {
		// Only stored; InitInner forwards it, so it has no effect after initialization.
		_restrictDataCollection = restrict;
	}
	
	@Override
	public boolean GetRestrictDataCollection() {
		// Reports the ad module's own value rather than the field above, so it reflects what
		// AdHandler is using.
		return AdHandler.shouldRestrictDataCollection();
	}
	
	@Override
	public void SetScale(float value) {
		// Scale changes before init are dropped rather than stored.
		if (!_isInitialized) {
			return;
		}

		_scale = value;
		SetBannerPosition();
	}
	
	@Override
	public float GetScale() {
		return _scale;
	}

	@Override
	public void GetDeviceId() {
		// The answer arrives asynchronously through OnDeviceIdReceived, which forwards it to
		// Unity.
		_deviceIdHandler.GetAId(this);
	}
	
	@Override
	public void LoadFullScreenAd(final int fsAdType, int timeoutMs) {
		LogAdMessage(fsAdType, "LoadFullScreenAd (" + timeoutMs + ")");
		
		// Before init nothing happens. If the ad is already loaded it is not reloaded; instead a
		// pending show request from ShowFullScreenAd is carried out here.
		if (_isInitialized) {
			if (!_fsAdReceived[fsAdType]) {
				LoadFullScreenAdImpl(fsAdType);
			} else {
				LogAdMessage(fsAdType, "already Loaded");
				
				if (_fsAdExpected[fsAdType]) {
					LogAdMessage(fsAdType, "display is expected, call show");
					// The expected flag is cleared before showing, so the request is carried out
					// once.
					_fsAdExpected[fsAdType] = false;
					ShowFullScreenAd(fsAdType);
				}
				else {
					LogAdMessage(fsAdType, "display is not expected");
				}
			}
		} 
	}

	@Override
	public void ShowFullScreenAd(int fsAdType) {
		LogAdMessage(fsAdType, "ShowFullScreenAd");
		
		if (!_isInitialized) {
			return;
		}

		// If the ad is not ready, the request is remembered in _fsAdExpected and a load is
		// started; HandleAdEvent shows the ad when the matching LOADED event arrives. The 10000 ms
		// timeout is only logged by LoadFullScreenAd.
		if (_fsAdReceived[fsAdType]) {
			LogAdMessage(fsAdType, " is Loaded - displaying");
			ShowFullScreenAdImpl(fsAdType);
		}
		else {
			LogAdMessage(fsAdType, " is NOT Loaded, load it", MessageType.W);
			_fsAdExpected[fsAdType] = true;
			LoadFullScreenAd(fsAdType, 10000);
		}
	}

	@Override
	public int IsAdLoaded(final int adType) {
		int res = 0;
		
		// The query runs on the UI thread inside a FutureTask, and task.get blocks the caller
		// until it finishes; when called from the UI thread, runOnUiThread runs the task at once,
		// so get does not wait. Unknown ad types give false.
		FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Boolean result = false;
				
				switch (adType) {
				case AdType.Interstitial:
					result = AdHandler.isInterstitialAdLoaded();
					break;
					
				case AdType.MoreApps:
					result = AdHandler.isCustomAdLoaded(AdHandler.CUSTOM_AD_MORE_APPS);
					break;
					
				case AdType.OfferWall:
					result = AdHandler.isCustomAdLoaded(AdHandler.CUSTOM_AD_OFFER_WALL);
					break;
					
				case AdType.RewardVideo:
					result = AdHandler.isRewardedVideoAdLoaded();
					break;
				}
				
				return result;
			}
		});
		
		RunOnUiThread(task);
		
		try {
			// Any exception thrown by the query or while waiting leaves the result at 0, reported
			// as not loaded.
			Boolean loaded = task.get();
			LogMessage("IsAdLoaded(" + adType + ") = " + loaded);
			res = loaded ? 1 : 0;
		} catch (Exception ignore) { }
		
		return res;
	}
	
	@Override
	public void RotateBanner(final int side) {
		LogMessage("Rotate banner: " + (side == 1 ? "90" : "-90"));
		
		// Side 0 rotates to -90 degrees, side 1 to 90, and any other value clears the rotation.
		RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_adContainer == null) {
					return;
				}
				if (side == 0) {
					_adContainer.setRotation(-90.0f); 
				} else if (side == 1) {
					_adContainer.setRotation(90.0f);
				} else {
					_adContainer.setRotation(0.0f); 
				}
				
				// _rotated is true exactly when side is 1 or less.
				_rotated = side > 1 ? false : true;
			}
		});
		
		// SetBannerPosition queues its runnable after the rotation runnable, so the offsets are
		// computed with the updated _rotated flag. This method does not check _isInitialized; the
		// runnables instead stop when _adContainer is null.
		SetBannerPosition();
	}
	
	@Override
	public void HandleSuspendResumeEvent(int event) {
		LogMessage("HandleSuspendResumeEvent (" + event + ")");
		
		// Event codes other than pause, resume and shutdown are ignored.
		switch (event) {
		case AdOptConsts.PAUSE_EVENT:
			DoSuspend();
			break;
			
		case AdOptConsts.RESUME_EVENT:
			DoResume();
			break;
			
		case AdOptConsts.SHUTDOWN_EVENT:
			DoShutdown();
			break;
		}
	}
	
	@Override
	public void RemoveAds() {
		LogMessage("RemoveAds");
		
		if (!_isInitialized) {
			return;
		}
		
		RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check makes a second RemoveAds do nothing.
				if (_adContainer == null) {
					return;
				}
				if (_adContainer != null && _adContainer.getChildAt(0) != null) {
					// The container's first child is made visible again before the container is
					// detached.
					_adContainer.getChildAt(0).setVisibility(View.VISIBLE);
				}
				
				// remove ad container from its parent:
				ViewGroup parent = (ViewGroup) _adContainer.getParent();
				// Both views are detached and set to null, so later UI runnables see a null
				// container and return; Shutdown then drops the network sets and the event
				// Handler, while _isInitialized stays true.
				parent.removeView(_adContainer);
				_adContainer = null;
				
				// remove parent layout from its parent:
				ViewGroup layoutParent = (ViewGroup) _parentLayout.getParent();
				layoutParent.removeView(_parentLayout);
				_parentLayout = null;
				
				Shutdown();
			}
		});
	}
	
	/**
	 * Runs on the UI thread from Init. It builds the overlay, hands it to AdHandler, registers
	 * lifecycle forwarding and caches the banner size.
	 */
	private void InitInner(String shortName, int adOrientation) {
        // Created on the UI thread with the no-argument constructor, so it binds to that thread's
        // Looper and HandleAdEvent runs on the UI thread.
        _interstitialHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                HandleAdEvent(msg);
            }
        };
        
        // fill orientation data
        boolean _isPortrait = adOrientation <= AdOptConsts.ORIENTATION_PORTRAIT_DOWN_FULL;
        
        _isUpside = adOrientation <= AdOptConsts.ORIENTATION_PORTRAIT_UP_FULL || (!_isPortrait && adOrientation <= AdOptConsts.ORIENTATION_LANDSCAPE_UP_FULL);

        // create view structure and add it to the view
        _parentLayout = new CustomRelativeLayout(_receivedContext);
        _adContainer = new CustomRelativeLayout(_receivedContext);

        // The initial rules center the banner and then pin it to the top or bottom; the same
        // choice is recorded in _halign and _valign, so the getters and ResetBannerSettings agree
        // with the layout.
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
       	_halign = AdOptConsts.ALIGN_CENTER;

        if (_isUpside) {
            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            
            _valign = AdOptConsts.ALIGN_TOP;
        } else {
            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            
            _valign = AdOptConsts.ALIGN_BOTTOM;
        }

        // render the ad container on a software layer
        _adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        _parentLayout.addView(_adContainer, adLayoutParams);

        // The overlay is added on top of the activity's existing content and fills the screen, so
        // the game view is not replaced.
        _receivedContext.addContentView(_parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // init ad module
        AdHandler.setRestrictDataCollection(_restrictDataCollection);
        AdHandler.setBannerNetworks(_networks);
        AdHandler.setInterNetworks(_interNetworks);
        
        AdHandler.init(_receivedContext, shortName, _platform, _adContainer, _interstitialHandler);
        
        // Lifecycle callbacks from the wrapped main activity are forwarded to AdHandler until
        // DoShutdown removes this listener.
        _mainActivityEventListener = new MainActivityEventListener(_logger);
        MainActivityWrapper.addListener(_mainActivityEventListener);
        
        LogMessage("RestrictDataCollection: " + AdHandler.shouldRestrictDataCollection());
        
        // save scales
        DisplayMetrics dm = _receivedContext.getResources().getDisplayMetrics();
        
        // Sizes are converted from dp to pixels here, so SetBannerWidth and SetBannerHeight have a
        // base to divide by.
        _adContainerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerWidth(_receivedContext), dm);
        _adContainerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerHeight(_receivedContext), dm);
        
        // Applies any visibility chosen by SetVisibility before init; the default 0 is
        // View.VISIBLE.
        _adContainer.setVisibility(_visibility);
        _adContainer.setBackgroundColor(Color.TRANSPARENT);
 
        LogMessage("Successfully initialized AdOptimizer");      
	}
	
	@Override
	public void SetBannerWidth(int value) {
		// A target width becomes a uniform scale, e.g. 480 px over a 320 px banner gives 1.5,
		// which also scales the height.
		if (!_isInitialized || value == AdOptConsts.VALUE_NOT_SET) {
			return;
		}

		_scale = (float)value / (float)_adContainerWidth;
		
		SetBannerPosition();
	}
	
	@Override
	public void SetBannerHeight(int value) {
		if (!_isInitialized || value == AdOptConsts.VALUE_NOT_SET) {
			return;
		}

		// Height-based scaling works the same way, e.g. 25 px over a 50 px banner gives 0.5.
		_scale = (float)value / (float)_adContainerHeight;
		
		SetBannerPosition();
	}
	
	@Override
	public void ResetBannerSettings() {
		// Restores the defaults InitInner chose: centered horizontally, top or bottom by
		// orientation, no margins, scale 1, visible and unrotated.
		if (!_isInitialized) {
			return;
		}
		
		_halign = AdOptConsts.ALIGN_CENTER;
        if (_isUpside) {
            _valign = AdOptConsts.ALIGN_TOP;
        } else {
            _valign = AdOptConsts.ALIGN_BOTTOM;
        }
        
        _y = AdOptConsts.VALUE_NOT_SET;
        _x = AdOptConsts.VALUE_NOT_SET;
        
        _scale = 1.0f;
        
        _visibility = View.VISIBLE;
        
        // Rotation and visibility are reset on the UI thread before SetBannerPosition's runnable,
        // so the new offsets use the unrotated formulas.
        RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_adContainer == null) {
					return;
				}
				_adContainer.setRotation(0.0f); 
				
				_rotated = false;
				_adContainer.setVisibility(View.VISIBLE);
			}
		});
		
		SetBannerPosition();
	}
	
	@Override
	public void SetVerticalAlignment(int value) {
		if (!_isInitialized) {
			return;
		}

		// Accepts only 0 or 3 to 5; other values are ignored without changing state.
		if ((value < 3 || value > 5) && value != 0) {
			return;
		}
		
		// An alignment overrides a Y margin, so the margin is cleared.
		_y = AdOptConsts.VALUE_NOT_SET;
		_valign = value;
		
		SetBannerPosition();
	}
	
	@Override
	public void SetHorizontalAlignment(int value) {
		if (!_isInitialized) {
			return;
		}

		// Accepts 0 to 3; other values are ignored.
		if (value < 0 || value > 3) {
			return;
		}
		
		_x = AdOptConsts.VALUE_NOT_SET;
		_halign = value;
		
		SetBannerPosition();
	}
	
	@Override
	public void SetPositionY(int value) {
		if (!_isInitialized) {
			return;
		}

		// An explicit Y turns off vertical alignment, since SetBannerPosition applies margins only
		// when the alignment is ALIGN_NONE.
		_valign = AdOptConsts.ALIGN_NONE;
		_y = value;
		
		SetBannerPosition();	
	}
	
	@Override
	public void SetPositionX(int value) {
		if (!_isInitialized) {
			return;
		}
		
		// Same rule for X: the margin wins by clearing horizontal alignment.
		_halign = AdOptConsts.ALIGN_NONE;
		_x = value;
		
		SetBannerPosition();
	}
	
	@Override
	public void SetLogEnabled(boolean isEnabled) {
		// Controls both this class's console logger and the ad module's own logging.
		_logger.SetEnabled(isEnabled);
		
		XILog.enableLog(isEnabled);
	}
	
	@Override
	public void DisableNetwork(int value) {
		// Each call adds one network id to the disabled set, which is created on first use and
		// read only in InitInner; SetInterNetworksConfig replaces the whole set.
		if (_interNetworks == null) {
			_interNetworks = new SparseBooleanArray();
		}
		
		_interNetworks.put(value, true);
	}

	@Override
	public void DisableBanner(int value) {
		// Banner counterpart of DisableNetwork, filling _networks; SetBannerNetworksConfig
		// replaces it.
		if (_networks == null) {
			_networks = new SparseBooleanArray();
		}
		
		_networks.put(value, true);
	}

	@Override
	public void SetVisibility(int value) {
		// hidden banners are made INVISIBLE, not GONE
		_visibility = value == 0 ? View.INVISIBLE : View.VISIBLE;
		
		// Before init the value is only stored, and InitInner applies it; afterwards both the
		// container and its first child get the new state.
		if (_isInitialized) {
			RunOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (_adContainer == null) {
						return;
					}
					_adContainer.setVisibility(_visibility);
					_adContainer.getChildAt(0).setVisibility(_visibility);
				}
			});
		}
	}
	
	@Override
	public void SetPlatform(int value) {
		// Ignored after init because the platform is passed only to AdHandler.init; unknown ids
		// keep the current platform.
		if (_isInitialized) {
			return;
		}
		
		if (value == AdOptConsts.PLATFORM_ANDROID_ID) {
			_platform = AdOptConsts.PLATFORM_ANDROID;
		} else if (value == AdOptConsts.PLATFORM_AMAZON_ID) {
			_platform = AdOptConsts.PLATFORM_AMAZON;
		}
	}
	
	/**
	 * Dispatches the load to the ad module call for the given type on the UI thread; unknown types
	 * do nothing. Completion is reported later through HandleAdEvent.
	 */
	private void LoadFullScreenAdImpl(final int fsAdType) {
		RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogAdMessage(fsAdType, "loading");
				
				switch (fsAdType) {
				case AdType.Interstitial:
					AdHandler.loadInterstitialAd(_receivedContext);
					break;
					
				case AdType.MoreApps:
					AdHandler.loadCustomAd(_receivedContext, AdHandler.CUSTOM_AD_MORE_APPS);
					break;
					
				case AdType.OfferWall:
					AdHandler.loadCustomAd(_receivedContext, AdHandler.CUSTOM_AD_OFFER_WALL);
					break;
					
				case AdType.RewardVideo:
					AdHandler.loadRewardedVideoAd(_receivedContext);
					break;
				}
			}
		});
	}
	
	private void ShowFullScreenAdImpl(final int fsAdType) {
		LogAdMessage(fsAdType, "displaying");

		// The received flag is cleared before showing, so the next show request starts a fresh
		// load instead of reusing a spent ad.
		_fsAdReceived[fsAdType] = false;
		
		RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (fsAdType) {
				case AdType.Interstitial:
					AdHandler.showInterstitialAd(_receivedContext);
					break;
					
				case AdType.MoreApps:
					AdHandler.showCustomAd(_receivedContext, AdHandler.CUSTOM_AD_MORE_APPS);
					break;
					
				case AdType.OfferWall:
					AdHandler.showCustomAd(_receivedContext, AdHandler.CUSTOM_AD_OFFER_WALL);
					break;
					
				case AdType.RewardVideo:
					AdHandler.showRewardedVideoAd(_receivedContext);
					break;
				}
			}
		});
	}
	
    /**
     * Forwards each ad event to Unity as "type|event|label", where type is the index used by the
     * flag arrays (0 for banner). For full-screen ads the event codes are 0 loaded, 1 shown, 2
     * clicked, 3 closed and 4 failed; banner loads send 1.
     */
    private void HandleAdEvent(Message msg) {
    	// The label joins msg.obj and msg.arg1, e.g. obj "Net" and arg1 7 give "Net [7]", and it
    	// is appended to each message.
    	String sdkName = msg.obj + " [" + msg.arg1 + "]";
    	String eventName = AdEvent.getEventName(msg.what);

    	LogMessage("HandleAdEvent event [" + eventName + "] " + sdkName);
    	
    	switch(msg.what) {
    	// Banner
    	case AdEvent.BANNER_AD_LOADED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "0|1|" + sdkName);
    		break;
    		
    	case AdEvent.BANNER_AD_FAILED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "0|4|" + sdkName);
    		break;
    		
    	case AdEvent.BANNER_AD_CLICKED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "0|2|" + sdkName);
    		break;
    		
    	case AdEvent.BANNER_AD_CLOSED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "0|3|" + sdkName);
    		break;
    		
		// Interstitial
    	case AdEvent.INTER_AD_LOADED:
    		// A load marks the ad ready and, if ShowFullScreenAd was waiting, shows it at once;
    		// the flag is set first so that the show finds the ad loaded.
    		_fsAdReceived[1] = true;
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "1|0|" + sdkName);
    		if (_fsAdExpected[1])
    		{
    			_fsAdExpected[1] = false;
    			ShowFullScreenAd(1);
    		}
    		break;
    		
    	case AdEvent.INTER_AD_FAILED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "1|4|" + sdkName);
    		break;
    		
    	case AdEvent.INTER_AD_CLICKED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "1|2|" + sdkName);
    		break;
    		
    	case AdEvent.INTER_AD_CLOSED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "1|3|" + sdkName);
    		break;
    		
    	case AdEvent.INTER_AD_SHOWN:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "1|1|" + sdkName);
    		break;
    		
		// Custom
    	case AdEvent.MORE_APPS_LOADED:
    		_fsAdReceived[2] = true;
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "2|0|" + sdkName);
    		if (_fsAdExpected[2])
    		{
    			_fsAdExpected[2] = false;
    			ShowFullScreenAd(2);
    		}
    		break;
    		
    	case AdEvent.MORE_APPS_FAILED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "2|4|" + sdkName);
    		break;
    		
    	case AdEvent.MORE_APPS_CLICKED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "2|2|" + sdkName);
    		break;
    		
    	case AdEvent.MORE_APPS_CLOSED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "2|3|" + sdkName);
    		break;
    		
    	case AdEvent.MORE_APPS_SHOWN:
    		// Shown events clear the ready flag for these types; interstitials depend on
    		// ShowFullScreenAdImpl clearing it.
    		_fsAdReceived[2] = false;
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "2|1|" + sdkName);
    		break;
			
		// Offer wall	
    	case AdEvent.OFFER_WALL_LOADED:
    		_fsAdReceived[3] = true;
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "3|0|" + sdkName);
    		if (_fsAdExpected[3])
    		{
    			_fsAdExpected[3] = false;
    			ShowFullScreenAd(3);
    		}
    		break;
    		
    	case AdEvent.OFFER_WALL_FAILED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "3|4|" + sdkName);
    		break;
    		
    	case AdEvent.OFFER_WALL_CLICKED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "3|2|" + sdkName);
    		break;
    		
    	case AdEvent.OFFER_WALL_CLOSED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "3|3|" + sdkName);
    		break;
    		
    	case AdEvent.OFFER_WALL_SHOWN:
    		_fsAdReceived[3] = false;
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "3|1|" + sdkName);
    		break;
    		

		// Rewarded video
    	case AdEvent.REWARDED_AD_LOADED:
    		_fsAdReceived[4] = true;
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "4|0|" + sdkName);
    		if (_fsAdExpected[4])
    		{
    			_fsAdExpected[4] = false;
    			ShowFullScreenAd(4);
    		}
    		break;
    		
    	case AdEvent.REWARDED_AD_FAILED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "4|4|" + sdkName);
    		break;
    		
    	case AdEvent.REWARDED_AD_CLICKED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "4|2|" + sdkName);
    		break;
    		
    	case AdEvent.REWARDED_AD_CLOSED:
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "4|3|" + sdkName);
    		break;
    		
    	case AdEvent.REWARDED_AD_SHOWN:
    		_fsAdReceived[4] = false;
    		UnitySendMessage(UnityCallbackMethods.AdEventReceived, "4|1|" + sdkName);
    		break;
    		
    	case AdEvent.REWARDED_AD_COMPLETE:
    		// Reward completion goes to its own Unity method, with only the label as the message.
    		UnitySendMessage(UnityCallbackMethods.RewardVideoCompleted, sdkName);
    		break;

    	// Ad module initialized
    	case AdEvent.CONFIG_LOADED:
    		// When the module is ready, Unity gets Initialized, then LogStateChanged with "1" in
    		// test mode or an empty string otherwise.
    		UnitySendMessage(UnityCallbackMethods.Initialized);
    		UnitySendMessage(UnityCallbackMethods.LogStateChanged, AdHandler.isTestMode() ? "1" : "");
    		break;
    	}
    }
	
    /**
     * Adds the RelativeLayout rule for the alignment and computes _bannerDx, so a banner scaled
     * around its centre stays against its aligned edge. Unrotated example: width 320 at scale 2
     * gives (int)(320*1/(2*2)) = 80 for left; at scale 0.5 it gives -160. Right alignment uses the
     * negated value, and center uses 0.
     */
    private void SetHorizontalAlignment(int align, RelativeLayout.LayoutParams adLayoutParams) {
        switch(align){
            case AdOptConsts.ALIGN_LEFT:
            	adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                break;
                
            case AdOptConsts.ALIGN_RIGHT:
            	adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            	break;
            	
            case AdOptConsts.ALIGN_CENTER:
            	adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	
            	break;
        }

        // Rotated, the container's laid-out width and height swap on screen, so the offset moves
        // the visible edge to the parent's edge. For width 320 and height 50 at scale 1, left
        // gives (-320+50)/2 = -135.
        if (_rotated) {
	        switch(align){
	        	case AdOptConsts.ALIGN_LEFT:
		            _bannerDx = (int) ((-_adContainer.getWidth() + _adContainer.getHeight() * _scale) / (2 * _scale));

		            break;
		            
		        case AdOptConsts.ALIGN_RIGHT:
		        	_bannerDx = (int) ((_adContainer.getWidth() - _adContainer.getHeight() * _scale) / (2 * _scale));

		        	break;
		        	
		        case AdOptConsts.ALIGN_CENTER:
		        	_bannerDx = 0;
		        	
		        	break;
	        }
        } else {
            switch(align){
        	case AdOptConsts.ALIGN_LEFT:
        		_bannerDx = (int) ( GetBannerOriginalWidth() * (_scale - 1) / (2 * _scale) );

	            break;
	            
	        case AdOptConsts.ALIGN_RIGHT:
	        	_bannerDx = (int) ( GetBannerOriginalWidth() * (_scale - 1) / (2 * _scale) ) * -1;

	        	break;
	        	
	        case AdOptConsts.ALIGN_CENTER:
	        	_bannerDx = 0;
	        	
	        	break;
        	}
        }
    }
    
    /**
     * Vertical counterpart, using the same rules with width and height exchanged, e.g. a 50 px
     * banner aligned to the top at scale 2 gives (int)(50*1/4) = 12.
     */
    private void SetVerticalAlignment(int align, RelativeLayout.LayoutParams adLayoutParams) {
        switch (align){
            case AdOptConsts.ALIGN_BOTTOM:
            	adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                
                break;
                
            case AdOptConsts.ALIGN_TOP:
            	adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            	break;
            	
            case AdOptConsts.ALIGN_CENTER:
            	adLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            	
            	break;
        }
        
        // Rotated top example: height 50 and width 320 at scale 1 give (-50+320)/2 = 135, shifting
        // the banner down so its rotated top meets the parent's top.
        if (_rotated) {
	        switch (align){
	            case AdOptConsts.ALIGN_TOP:
		            _bannerDy = (int) ((-_adContainer.getHeight() + _adContainer.getWidth() * _scale) / (2 * _scale));
		            
		            break;
		            
		        case AdOptConsts.ALIGN_BOTTOM:
		        	_bannerDy = (int) ((_adContainer.getHeight() - _adContainer.getWidth() * _scale) / (2 * _scale));

		        	break;
		        	
		        case AdOptConsts.ALIGN_CENTER:
		        	_bannerDy = 0;
		        	
		        	break;
	        }
        } else {
	        switch (align){
	        	case AdOptConsts.ALIGN_TOP:
	        		_bannerDy = (int) ( GetBannerOriginalHeight() * (_scale - 1) / (2 * _scale) );

		            break;
		            
		        case AdOptConsts.ALIGN_BOTTOM:
		        	_bannerDy = (int) ( GetBannerOriginalHeight() * (_scale - 1) / (2 * _scale) ) * -1;

		        	break;
		        	
		        case AdOptConsts.ALIGN_CENTER:
		        	_bannerDy = 0;
		        	
		        	break;
	        }
        }
    }

    /**
     * Rebuilds the banner layout from the shared fields on the UI thread; every setter calls it
     * after updating state.
     */
    private void SetBannerPosition(){
        RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_adContainer == null) {
					return;
				}
				// we need to create new params to reset to default
		        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		        // Alignment rules take priority. A margin is applied only when the position was
		        // set and the matching alignment is ALIGN_NONE, e.g. SetPositionX(40) yields
		        // leftMargin 40 with no horizontal rule.
		        if (_halign != AdOptConsts.ALIGN_NONE) {
			        SetHorizontalAlignment(_halign, adLayoutParams);
		        }    
			
		        // if vertical align is set, skip applying y settings
		        if (_valign != AdOptConsts.ALIGN_NONE) {
			        SetVerticalAlignment(_valign, adLayoutParams);
		        }

		        // apply settings
		        if (_x != AdOptConsts.VALUE_NOT_SET && _halign == AdOptConsts.ALIGN_NONE) {
		            adLayoutParams.leftMargin = _x;
		        }

		        if (_y != AdOptConsts.VALUE_NOT_SET && _valign == AdOptConsts.ALIGN_NONE) {
		            adLayoutParams.topMargin = _y;
		        }
		        
				// Layout comes before the transform; the rotated offsets were computed from the
				// container's current size.
				_adContainer.setLayoutParams(adLayoutParams);

				ApplyTransform();
			}
		});
    }
    
    /**
     * Activity.runOnUiThread runs the routine immediately when already on the UI thread and
     * otherwise posts it, so runnables queued from one thread run in call order.
     */
    private void RunOnUiThread(Runnable routine) {
    	_receivedContext.runOnUiThread(routine);
    }
    
    private void ApplyTransform() {
    	// A zero-duration scale animation with fill before and after keeps the container drawn at
    	// _scale around its own centre (pivot 0.5, 0.5) indefinitely, while its layout size stays
    	// unscaled.
    	ScaleAnimation anim = new ScaleAnimation(_scale, _scale, _scale, _scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	anim.setDuration(0);
    	anim.setFillEnabled(true);
    	anim.setFillAfter(true);
    	anim.setFillBefore(true);
    	
    	_adContainer.startAnimation(anim);
    	_adContainer.setTranslationX(0.0f);
    	_adContainer.setTranslationY(0.0f);
    	// The offset from the alignment helpers is applied as a view translation.
    	_adContainer.setTranslationX(_bannerDx);
    	_adContainer.setTranslationY(_bannerDy);

    	LogMessage("ApplyTransform: scale " + _scale + ", " + _scale + "; DxDy " + _bannerDx + ", " + _bannerDy + "; rotated " + _rotated);
    }

	/**
	 * Suspend and resume only relay to the ad module on the UI thread.
	 */
	private void DoSuspend() {
		LogMessage("onSuspend");

		RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogMessage("Running AdHandlerData.onPause");
				
				AdHandler.onPause(_receivedContext);
			}
		});
	}

	private void DoResume() {
		LogMessage("onResume");

		RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogMessage("Running AdHandlerData.onResume");
			
				AdHandler.onResume(_receivedContext);
			}
		});
	}

	private void DoShutdown() {
		LogMessage("onShutdown");

		// The ad module is destroyed first; RemoveAds then queues the view removal and Shutdown,
		// and the lifecycle listener is unregistered last.
		RunOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogMessage("Running AdHandlerData.onDestroy");

				AdHandler.onDestroy(_receivedContext);

				RemoveAds();
				
				MainActivityWrapper.removeListener(_mainActivityEventListener);
			}
		});
	}

	/**
	 * Called from the RemoveAds UI runnable after both views are detached.
	 */
	private void Shutdown() {
		LogMessage("Shutting Down Ad Module");
		
		_networks = null;
		_interNetworks = null;
		
		_interstitialHandler = null;
	}
	
	private void UnitySendMessage(String methodName, String message) {
		LogMessage("Send message to: " + _callbacksGameObjectName + "." + methodName + "(" + message + ");");
		
		// Unity invokes the named method on the GameObject set in Init, passing one string
		// argument.
		UnityPlayer.UnitySendMessage(_callbacksGameObjectName, methodName, message);
	}
	
	private void UnitySendMessage(String methodName) {
		// Methods without a payload receive an empty string.
		UnitySendMessage(methodName, "");
	}
	
	private void LogMessage(String message) {
		LogMessage(message, 0);
	}
	
	private void LogMessage(String message, int type) {
		_logger.LogMessage(message, type);
	}
	
	private void LogAdMessage(int adType, String message, int type) {
		// Prefixes the message with the display name for the ad type from AdsNames.
		LogMessage(AdTypeIdentifiers.AdsNames[adType] + ": " + message, type);
	}

	private void LogAdMessage(int adType, String message) {
		LogAdMessage(adType, message, 0);
	}

	@Override
	public void OnDeviceIdReceived(String id) {
		// Callback for the DeviceIdHandler request started in GetDeviceId; the id is forwarded
		// unchanged.
		UnitySendMessage(UnityCallbackMethods.DeviceIdReceived, id);
	}

	@Override
	public void SetBannerNetworksConfig(SparseBooleanArray bannerNetworksConfig) {
		// Replaces any set built by DisableBanner; like that set, it is read only in InitInner.
		_networks = bannerNetworksConfig;
	}

	@Override
	public void SetInterNetworksConfig(SparseBooleanArray interNetworksConfig) {
		_interNetworks = interNetworksConfig;
	}
	
	/**
	 * Registered in InitInner with MainActivityWrapper. It forwards start, stop and activity
	 * results to AdHandler, casting the source to Activity, and ignores the other callbacks.
	 */
	class MainActivityEventListener implements IMainActivityEventListener {
		/**
		 * Holds the logger passed in, which is the outer class's instance.
		 */
		private ILogger _logger;
		
		public MainActivityEventListener(ILogger logger) {
			_logger = logger;
		}
		
		@Override
		public void OnCreate(Object source, Bundle savedInstanceState) {}

		@Override
		public void OnStart(Object source) {
			LogMessage("[MainActivityEventListener]: OnStart source: " + source, 0);
			
			AdHandler.onStart((Activity) source);
		}

		@Override
		public void OnRestart(Object source) {}

		@Override
		public void OnResume(Object source) {}

		@Override
		public void OnPause(Object source) {}

		@Override
		public void OnStop(Object source) {
			LogMessage("[MainActivityEventListener]: OnStop source: " + source, 0);
			
			AdHandler.onStop((Activity) source);
		}

		@Override
		public void OnDestroy(Object source) {}

		@Override
		public void OnActivityResult(Object source, int requestCode, int resultCode, Intent data) {
			LogMessage("[MainActivityEventListener]: OnActivityResult source: , requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data, 0);
			
			AdHandler.onActivityResult((Activity) source, requestCode, resultCode, data);
		}
		
		private void LogMessage(String message, int type) {
			_logger.LogMessage(message, type);
		}
	}
}
