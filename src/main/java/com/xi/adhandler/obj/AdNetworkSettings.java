/*
 * Builds the settings of one ad network entry from its JSON; getSettingsFromJson returns null
 * instead of throwing when the entry is unusable. The private constructor reads the required
 * fields, tolerates a missing request_count, param1 or param2, and rejects entries that have
 * neither param. parseNetworkType then derives the network type, possibly from a prefix in param2,
 * and precomputes strings used in logs and event names.
 */
package com.xi.adhandler.obj;

import com.xi.adhandler.util.XILog;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdNetworkSettings
{
	public static final String TAG = "AdNetworkSettings";
	private static final String INTER = "inter";
	private static final String REWARDED = "rewarded";
	
	public	int		id=0;
	public	int		priority=0;
	public	String	param1=null;
	public	String	param2=null;
	public	String   keywords=null;
	public	String	 ximadNetId=null;
	public  String  networkName=null;	
	public  int      networkType=0;
	public  String   escNetworkTypeString=null;
	public  String	 eventStr=null;	
	public int    	 requestCount=1;
	public boolean  location=true;
	
	private AdNetworkSettings(JSONObject jsonRation, int netType) throws InstantiationException
	{
		try
		{
			// A missing or mistyped id, priority, keywords or location becomes an
			// InstantiationException.
			id          = jsonRation.getInt("id");
			priority    = jsonRation.getInt("priority");
			keywords    = jsonRation.getString("keywords");
			location    = jsonRation.getBoolean("location");
			// An absent request_count keeps the default of 1.
			try { requestCount = jsonRation.getInt("request_count"); } catch (JSONException e){}
			try { param1 = jsonRation.getString("param1"); } catch (JSONException e) { XILog.w(TAG, "AdNetwork JSONException" + e); }
			try { param2 = jsonRation.getString("param2"); } catch (JSONException e) { XILog.w(TAG, "AdNetwork JSONException" + e); }
		}	
		catch (JSONException e)
		{ 
			XILog.w(TAG, "AdNetwork JSONException" + e);
			throw new InstantiationException("JSONException Occurred");
		}

		if (param1==null && param2==null)
		{
			XILog.w(TAG, "No Network Params for Network [" + id + "]");
			throw new InstantiationException("No Network Params");
		}
		else parseNetworkType(netType);					
	}
	
	private void parseNetworkType(int netType) throws InstantiationException
	{
		// Custom networks keep param2 unparsed
		if (netType!=AdAdapterWrapper.AD_NETWORK_CUSTOM && param2!=null)
		{
			// Example: param2 "rewarded:abc" becomes type rewarded with param2 "abc", while
			// "inter" alone becomes type interstitial with an empty param2.
			if (param2.startsWith(REWARDED)) 
			{
				networkType=AdAdapterWrapper.AD_NETWORK_REWARDED;
				param2 = param2.substring(REWARDED.length());
			}
			else if (param2.startsWith(INTER)) 
			{
				networkType=AdAdapterWrapper.AD_NETWORK_INTER;
				param2 = param2.substring(INTER.length());
			}
			
			// Strips one leading colon, whether or not a prefix preceded it.
			if (param2.length()>0 && param2.charAt(0)==':') param2 = param2.length()>1 ? param2.substring(1) : ""; 
		}
		
		// Without a prefix the caller's type is used. A prefix naming a different type rejects the
		// entry, so one entry yields settings only for the type its param2 names.
		if (networkType==0) networkType=netType;
		else if (networkType!=netType)
		{
			XILog.i(TAG, "Network Type is forced to [" + AdAdapterWrapper.getNetworkTypeString(networkType) + "] for [" + id + "] Network");
			throw new InstantiationException("Wrong Network Type");
		}
		
		String s = networkTypeString(); 
		// For example, "Rewarded Video" becomes "Rewarded_Video".
		escNetworkTypeString = s.replace(' ', '_');
		// Rewarded gets a fixed name, while the others are upper-cased, e.g. "INTER" or "BANNER".
		eventStr = (networkType==AdAdapterWrapper.AD_NETWORK_REWARDED ? "REWARDED" : s.toUpperCase());
	}
	
	public final String networkTypeString() { return AdAdapterWrapper.getNetworkTypeString(networkType); }	
	 
	public static AdNetworkSettings getSettingsFromJson(JSONObject jsonRation, int networkType)
	{
		AdNetworkSettings networkSettings = null;
		try { networkSettings = new AdNetworkSettings(jsonRation, networkType); } catch (InstantiationException e) {}
		
		return networkSettings;
	}
	
	public final String getName() { return networkName; }
	
	@Override
	public String toString() { return networkTypeString() + " [" + id + " " + networkName + "]"; }
	
	public String fullString() 
	{ 
		return networkTypeString() + " " + id + " " + networkName + " (param1: " + param1 + " param2: " + param2 + ")"; 
	}
	
	public String eventString(String evtName)
	{
		// Produces "[id name] EVENTSTR_evtName"; the constructor does not set networkName.
		return "[" + id + " " + networkName + "] " + eventStr + "_" + evtName;
	}	
}
