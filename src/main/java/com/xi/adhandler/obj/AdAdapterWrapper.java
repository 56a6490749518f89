/*
 * Base for ad network adapters. The default load and show methods log and return false, while the
 * loaded checks fall back to a shared atomic flag that subclasses set through setAdLoaded.
 * initAdapter runs the subclass onCreate once, on the UI thread. An adapter that calls
 * registerForAppCallbacks from that onCreate is stored in a static registry keyed by its simple
 * class name. The static do* methods then forward lifecycle, permission and activity-result events
 * to every registered adapter. Network types are bit flags that can be combined and rendered as
 * letter codes or names.
 */
package com.xi.adhandler.obj;

import android.app.Activity;
import android.content.Intent;

import com.xi.adhandler.util.XILog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdAdapterWrapper
{
	public static final String TAG = "AdAdapterWrapper";
	public static final String NONE = "";
	public static final String BANNER = "Banner";
	public static final String INTER = "Inter";
	public static final String REWARDED = "Rewarded Video";
	public static final String CUSTOM = "Custom";

	/**
	 * Bit flags; a network can support several types by OR-ing them, e.g. 0x03 for banner plus
	 * interstitial.
	 */
	public static final int AD_NETWORK_BANNER   = 0x01;
	public static final int AD_NETWORK_INTER    = 0x02;
	public static final int AD_NETWORK_REWARDED = 0x04;
	public static final int AD_NETWORK_CUSTOM   = 0x08;

	public static String getNetworkTypeCode(int networkType)
	{
		// Emits one letter per set flag in a fixed order, e.g. 0x06 gives "IR" and 0 gives an
		// empty string.
		return (((networkType&AD_NETWORK_BANNER)>0)   ? "B" : "") + (((networkType&AD_NETWORK_INTER)>0)  ? "I" : "") + 
			   (((networkType&AD_NETWORK_REWARDED)>0) ? "R" : "") + 
			   (((networkType&AD_NETWORK_CUSTOM)>0)   ? "C" : "");
	}

	public static String getNetworkTypeString(int networkType)
	{
		// Names are joined without a separator, so 0x06 gives "InterRewarded Video"; a single flag
		// gives just its name.
		return (((networkType&AD_NETWORK_BANNER)>0)   ? BANNER : "") + (((networkType&AD_NETWORK_INTER)>0)  ? INTER : "") + 
			   (((networkType&AD_NETWORK_REWARDED)>0) ? REWARDED : "") + 
			   (((networkType&AD_NETWORK_CUSTOM)>0)   ? CUSTOM : "");
	}

	/**
	 * Holds at most one adapter per class name, shared by all instances and read by the static do*
	 * forwarders.
	 */
	private static Map<String,AdAdapterWrapper> sAppCallbacksRegistry = new HashMap<String,AdAdapterWrapper>();

	private boolean mInitialized=false;
	/**
	 * Backs the default isXxxAdLoaded methods; subclasses update it only through the final
	 * setAdLoaded.
	 */
	private AtomicBoolean mAdLoaded = new AtomicBoolean(false);
   
	public abstract String getSdkVersion();
	public abstract int    getSupportedNetworkTypes();
	
	public int  getMinOsVersion() { return 11; }	
	public boolean isAutoLoad()   {	return false; }
	public boolean isPreLoaded()   { return false; }

	public final void setAdLoaded(boolean adLoaded)   { mAdLoaded.set(adLoaded); }
	public final boolean isAdLoaded()                 {	return mAdLoaded.get();}
	
	/**
	 * The simple class name is used both as the log tag and as the registry key, so two adapter
	 * classes with the same simple name share one registry slot.
	 */
	protected String getTag() { return this.getClass().getSimpleName(); }
		
	public boolean loadBannerAd(Activity activity)
	{
		XILog.w(getTag(), "loadBannerAd is not implemented");
		return false;
	}
	
	public boolean loadInterstitialAd(Activity activity)
	{
		XILog.w(getTag(), "loadInterstitialAd is not implemented");
		return false;
	}

	public boolean showInterstitialAd(Activity activity)
	{
		XILog.w(getTag(), "showInterstitialAd is not implemented");
		return false;
	}
	
	public boolean isInterstitialAdLoaded()
	{
		XILog.v(getTag(), "isInterstitialAdLoaded is not implemented");
		return isAdLoaded();
	}
	
	public boolean loadRewardedVideoAd(Activity activity)
	{
		XILog.w(getTag(), "loadRewardedVideoAd is not implemented");
		return false;
	}
	
	public boolean showRewardedVideoAd(Activity activity)
	{
		XILog.w(getTag(), "showRewardedVideoAd is not implemented");
		return false;
	}

	public boolean isRewardedVideoAdLoaded()
	{
		XILog.v(getTag(), "isRewardedVideoAdLoaded is not implemented");
		return isAdLoaded();
	}
	
	public boolean loadCustomAd(Activity activity)
	{
		XILog.w(getTag(), "loadCustomAd is not implemented");
		return false;
	}

	public boolean showCustomAd(Activity activity)
	{
		XILog.w(getTag(), "showInterstitialAd is not implemented");
		return false;
	}
	
	public boolean isCustomAdLoaded()
	{
		XILog.v(getTag(), "isCustomAdLoaded is not implemented");
		return isAdLoaded();
	}
	
	protected abstract void releaseAd();
	
	public synchronized void registerForAppCallbacks()
	{		
		//Logging first
		String adapterClassName = getTag();			
		XILog.i(TAG,"Registering " + adapterClassName + " for App Callbacks");
		
		//Check caller context
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		// Only the method name of the frame after this one is checked, so any method named
		// onCreate that calls this directly passes.
		int own = 0;
		while (!stackTraceElements[own].getMethodName().equals("registerForAppCallbacks")) own++;
		// The frame right after this method's own frame belongs to its direct caller.
		String caller = stackTraceElements[own + 1].getMethodName();
		if(caller.equals("onCreate"))
		{		
			//Register
			if(sAppCallbacksRegistry.get(adapterClassName) == null)
			{
				sAppCallbacksRegistry.put(adapterClassName, this);
			}			
			else
			{
				// A later instance of an already registered class is not stored, so the first
				// registered instance keeps receiving the callbacks.
				XILog.e(TAG,"API Error: Adapter " + adapterClassName + " is already registered"
						+ "for App Callbacks");
			}			
		}
		else
		{
			XILog.e(TAG,"API Error: registerForAppCallbacks must be called from Adapter onCreate"
					+ "method");
		}
	}
	
	/**
	 * Hooks with empty defaults that subclasses override as needed; apart from onCreate, they are
	 * reached only on adapters in the registry.
	 */
	protected void onCreate(Activity activity, AdNetworkSettings networkSettings) {}
	protected void onStart(Activity activity) {} 
	protected void onPause(Activity activity) {}
	protected void onResume(Activity activity) {}
	protected void onStop(Activity activity) {}
	protected void onDestroy(Activity activity) {}
	/**
	 * Defaults to true and is not reached through the static forwarders below.
	 */
	public boolean onBackPressed() { return true; }
	
	protected void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {}
	protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
	
	//App Callbacks 
	public static void doStart(Activity activity) 
	{
		// HashMap iteration order is unspecified, so adapters receive the event in no particular
		// order.
		for(Map.Entry<String,AdAdapterWrapper> entry: sAppCallbacksRegistry.entrySet())
		{
			entry.getValue().onStart(activity);
		}
	}
	
	public static void doPause(Activity activity) 
	{
		for(Map.Entry<String,AdAdapterWrapper> entry: sAppCallbacksRegistry.entrySet())
		{
			entry.getValue().onPause(activity);
		}
	}

	public static void doResume(Activity activity) 
	{
		for(Map.Entry<String,AdAdapterWrapper> entry: sAppCallbacksRegistry.entrySet())
		{
			entry.getValue().onResume(activity);
		}		
	}
	
	public static void doStop(Activity activity) 
	{
		for(Map.Entry<String,AdAdapterWrapper> entry: sAppCallbacksRegistry.entrySet())
		{
			entry.getValue().onStop(activity);
		}		
	}

	public static void doDestroy(Activity activity) 
	{
		for(Map.Entry<String,AdAdapterWrapper> entry: sAppCallbacksRegistry.entrySet())
		{
			entry.getValue().onDestroy(activity);
		}
	}	
	
	public static void doRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
		for(Map.Entry<String,AdAdapterWrapper> entry: sAppCallbacksRegistry.entrySet())
		{
			entry.getValue().onRequestPermissionsResult(requestCode,permissions,grantResults);
		}		
	}	
		
	public static void doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) 
	{
		for(Map.Entry<String,AdAdapterWrapper> entry: sAppCallbacksRegistry.entrySet())
		{
			entry.getValue().onActivityResult(activity, requestCode,resultCode,data);
		}		
	}

	private void doCreateAdapter(Activity activity, AdNetworkSettings networkSettings)
	{
		try
		{
			// Any exception from the subclass onCreate is logged and swallowed, so one failing
			// adapter does not propagate the error to the caller.
			onCreate(activity, networkSettings);
		}
		catch (Exception e)
		{
			XILog.e(TAG, "onCreate Exception in Adapter [" + networkSettings + "]:" + e);
		}
	}

	public final void initAdapter(final Activity activity, final AdNetworkSettings networkSettings)
	{
		if (!mInitialized)
		{
			// Runs onCreate directly when already on the main thread; otherwise it is posted and
			// runs later.
			if (activity.getMainLooper().getThread()==Thread.currentThread()) doCreateAdapter(activity, networkSettings);
			else activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() {doCreateAdapter(activity, networkSettings);}
			});
			
			// Set before a posted onCreate has run, and even if it threw, so a second initAdapter
			// call never runs onCreate again.
			mInitialized=true;
		}
	}
}
