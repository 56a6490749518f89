/*
 * Describes one ad network: its code, SDK name, a prototype adapter and an optional fixed type
 * mask. Most queries go through isActive, which drops the prototype permanently when the device
 * API level is below the adapter's minimum. createAdapter builds fresh adapter instances by
 * reflection from the prototype's class.
 */
package com.xi.adhandler.obj;

import android.app.Activity;
import android.os.Build;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.util.XILog;

public final class AdNetworkDef 
{
	public static class SdkDef
	{
		private String mSdkName=null;
		/**
		 * Becomes true only when Class.forName finds the SDK class.
		 */
		private boolean mSdkPresent=false;
		
		public SdkDef(String sdkClassName, String sdkName)
		{
			mSdkName = sdkName;
			try 
			{
				Class<?> c = Class.forName(sdkClassName);
				if (c!=null) mSdkPresent = true;
			} catch(ClassNotFoundException e) { XILog.v(TAG, "No Class For SDK: [" + sdkName + "] " + e); }			
		}
		
		public String getSdkName()	{ return mSdkName; }
		public boolean sdkOk()
		{
			return mSdkPresent;
		}
	}
	
	public static final String TAG = "AdNetworkDef";
	
	private String mSdkName=null;
	private AdAdapter mAdapterWrapper=null;
	private int mNetworkCode=0;
	private int mNetworkType=0;
		
	public AdNetworkDef(int netCode, SdkDef sdkDef, AdAdapter wrapper, int netType)
	{
		// Only the name is taken from sdkDef; its presence flag is not read here.
		mSdkName = sdkDef.getSdkName();
		mAdapterWrapper = wrapper;
		mNetworkCode=netCode;
		mNetworkType=netType;
	}
	
	public String getSdkName() { return mSdkName; }
	
	public boolean isActive()
	{
		boolean res=false;
		if (mAdapterWrapper!=null)
		{
			int minOsVersion = mAdapterWrapper.getMinOsVersion();
			res = Build.VERSION.SDK_INT>=minOsVersion;
			if (!res)
			{
				XILog.w(TAG,"Deactivating [" + mSdkName +  "] SDK - min OS Ver: " + minOsVersion + " cur OS Ver:" + Build.VERSION.SDK_INT);
				// Clearing the prototype makes every later isActive call return false without
				// logging again.
				mAdapterWrapper=null;
			}
		}
		return res;
	}

	public boolean isAutoLoad()
	{
		return mAdapterWrapper!=null && mAdapterWrapper.isAutoLoad(); 
	}

	public AdAdapter createAdapter(AdNetworkSettings networkSettings, Activity activity)
	{
		AdAdapter adapter = null;
		if (isActive())
		{
			try
			{
				// Needs a public constructor taking (AdNetworkSettings, Activity) on the concrete
				// class; any reflection failure is logged and leaves the result null.
				adapter = mAdapterWrapper.getClass().getConstructor(new Class[]{AdNetworkSettings.class, Activity.class}).newInstance(networkSettings, activity);
			}
			catch(Exception e){ XILog.e(TAG, "createAdapter exception: " + e); }
		}
		return adapter;
	}
			
	public String getSdkVersion() { return isActive() ? mAdapterWrapper.getSdkVersion() : "inactive"; }	
	public final int getSupportedNetworkTypes()
	{
		// A positive mNetworkType overrides what the adapter reports and is returned even when
		// inactive, which is why the supports methods also test isActive.
		return (mNetworkType>0) ? mNetworkType : (isActive() ? mAdapterWrapper.getSupportedNetworkTypes() : 0);
	}
	
	public boolean isSupportedNetworkType(int netType)
	{
		return isActive() && (getSupportedNetworkTypes() & netType)>0;
	}
	
	public boolean supportsBanner()
	{
		return isActive() && (getSupportedNetworkTypes() & AdAdapterWrapper.AD_NETWORK_BANNER)>0;
	}

	public boolean supportsFullscreen()
	{
		return isActive() && (getSupportedNetworkTypes() & (AdAdapterWrapper.AD_NETWORK_INTER | AdAdapterWrapper.AD_NETWORK_REWARDED))>0;
	}
	
	/**
	 * Appends "A" for auto-load adapters, e.g. an auto-load interstitial network gives "IA".
	 */
	public final String getNetworkTypeCode() { return AdAdapterWrapper.getNetworkTypeCode(getSupportedNetworkTypes()) + (isActive() && mAdapterWrapper.isAutoLoad() ? "A" : "");}
	public int getNetworkCode() { return mNetworkCode; } 	
	
	public void initAdapter(Activity activity, AdNetworkSettings networkSettings) 
	{ 
		if (isActive()) mAdapterWrapper.initAdapter(activity, networkSettings); 
	}	
	
	@Override
	public String toString()
	{
		return "[" + mSdkName + " code: [" + mNetworkCode  + "] version: [" + getSdkVersion() + "] [" + getNetworkTypeCode() + "]";
	}
}
