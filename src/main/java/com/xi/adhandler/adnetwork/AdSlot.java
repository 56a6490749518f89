/*
 * Groups ad networks of one priority and hands them out in list order. Each network gets as many
 * turns as its requestCount before the next one is tried. addNetwork fills the list and the
 * running total mReqCounter. getNetwork first refills every counter once the total has reached
 * zero, then findNetwork picks an entry by NetType and usually uses up one turn from both the
 * entry and the total. A slot holding a single network bypasses the counters and just returns that
 * network.
 */
package com.xi.adhandler.adnetwork;

import com.xi.adhandler.util.XILog;

import java.util.ArrayList;

public class AdSlot implements Comparable<AdSlot>
{
	public enum NetType
	{
		NONE, 
		CHECK_INIT, 
		PRELOADED, 
		MANUAL
	}

	public static final String TAG = "AdSlot";
	
/**
 * Kept in insertion order; findNetwork scans it from the front, so earlier networks are preferred
 * while they still have turns left.
 */
private ArrayList<AdNetCounter> mNetworkList = new ArrayList<AdNetCounter>();

private boolean mHasAutoLoaded=false;
private boolean mHasManual=false;
/**
 * Sum of all per-entry reqCounter values; no entry is refilled until it reaches zero. For example,
 * counts 2 and 1 make NONE calls return A, A, B, then reset and return A again.
 */
private int		mReqCounter=0;
private int 	mPriority=0;

class AdNetCounter
{
	public final AdNetwork	network;
	public int				reqCounter;
	
	AdNetCounter(AdNetwork network)
	{
		this.network = network;
		reqCounter   = network.requestCount();
	}
	
	@Override
	public String toString()
	{
		return network + " " + reqCounter;
	}
}

public int pri()
{
	return mPriority;
}
public boolean hasManual()
{
	return mHasManual;
}

public void addNetwork(AdNetwork network)
{
	mNetworkList.add(new AdNetCounter(network));
	// The slot's priority is whatever the most recently added network reports.
	mPriority = network.priority();
	if (network.isAutoLoad()) mHasAutoLoaded=true;
	else mHasManual=true;
	
	mReqCounter+=network.requestCount();
}

private void resetCounter(AdNetCounter networkCounter)
{
	networkCounter.reqCounter = networkCounter.network.requestCount();
}

private void resetCounters()
{
	mReqCounter=0;
	
	for (AdNetCounter networkCounter:mNetworkList)
	{
		resetCounter(networkCounter);
		mReqCounter+=networkCounter.reqCounter;
	}	
}

private void checkQueue()
{
	// Only the total is checked. So under PRELOADED, a slot whose remaining turns all belong to
	// networks failing useAutoNetwork yields null rather than resetting.
	if (mReqCounter<=0)
	{
		logd("is exhausted - resetting");
		resetCounters();
	}
}

private AdNetwork popNetwork(AdNetCounter networkCounter, boolean decrCnt)
{
	if (decrCnt)
	{
		mReqCounter--;	
		networkCounter.reqCounter--;
	}

	return networkCounter.network;
}

private boolean useAutoNetwork(AdNetwork network)
{
	return network.isPreLoaded() || (network.isAutoLoad() && !network.isInitialized());
}

private boolean shouldPop(NetType netType, AdNetwork network)
{
	// False only for a non-null network under CHECK_INIT that is initialized and not preloaded;
	// such a network is returned without using up a turn.
	return (network != null) &&
		   !(netType==NetType.CHECK_INIT && network.isInitialized() && !network.isPreLoaded());		   
}

private AdNetwork findNetwork(NetType netType)
{
	if (mNetworkList.size()>1)
	{
		if ((netType==NetType.PRELOADED && !mHasAutoLoaded) ||
			(netType==NetType.MANUAL && !mHasManual)) return null;
		
		AdNetCounter manualNet = null;
				
		for (AdNetCounter networkCounter: mNetworkList)
		{
			if (networkCounter.reqCounter>0)
			{
				AdNetwork network = networkCounter.network;
				
				if (netType==NetType.PRELOADED && useAutoNetwork(network)) return popNetwork(networkCounter, true);
				// NONE and CHECK_INIT take the first entry with turns left, while MANUAL skips
				// auto-load networks.
				if (netType!=NetType.PRELOADED && (netType!=NetType.MANUAL || !network.isAutoLoad())) return popNetwork(networkCounter, shouldPop(netType, network));
			}
			
			// Holds the first manual entry in the list. If no manual network has requests left, the
			// counters are refilled and this entry is returned with one request used up.
			if (netType==NetType.MANUAL && manualNet==null && !networkCounter.network.isAutoLoad()) manualNet = networkCounter;
		}
		
		if (netType==NetType.MANUAL && manualNet!=null)
		{
			XILog.d(TAG, "Manual Networks exhausted - resetting counters");
			resetCounters();
			return popNetwork(manualNet, true);
		}
	}
	else
	{
		AdNetwork network = mNetworkList.get(0).network;
		// With one network no counters are touched, but PRELOADED still requires useAutoNetwork.
		if (netType!=NetType.PRELOADED || useAutoNetwork(network)) return network;
	}
		
	return null;
}

private void logd(String msg)
{
	XILog.d(TAG, "AdSlot [" + mPriority + "] " + msg);
}

private void logw(String msg)
{
	XILog.w(TAG, "AdSlot [" + mPriority + "] " + msg);
}

private void printQueue()
{
	if (XILog.enabled())
	{
		if (mNetworkList.size()>1) logd("Queue: " + mNetworkList);
		else logd("Queue: " + mNetworkList.get(0).network);	
	}
}

public AdNetwork getNetwork(NetType netType)
{
	AdNetwork network = null;
	
	if (!mNetworkList.isEmpty())
	{
		checkQueue();
		network = findNetwork(netType);
		// Nothing is logged when no network was found, because shouldPop is false for null.
		if (mNetworkList.size()==1 || shouldPop(netType, network)) printQueue();
	} else logw("is empty!");

	return network;
}

public AdNetwork getNetwork()
{
	return getNetwork(NetType.NONE);
}

@Override
public int compareTo(AdSlot another)
{
	// Orders slots by ascending priority.
	return mPriority-another.mPriority;
}

@Override
public String toString()
{
	return " {(" + mPriority + ") " + mNetworkList + "} ";
}
}
