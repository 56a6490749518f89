/*
 * Shows a house banner image from the app's assets when no ad network supplies one. loadBannerAd
 * wraps an ImageView in a LinearLayout and reports it as loaded at once, since no network request
 * is made. A click reports handleAdClicked and opens a store developer page, using a market URI
 * first and a web URL if no app handles that. Only network type 1 is supported. JSON_RATION holds
 * a JSON settings text for this adapter with empty params.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.io.IOException;
import java.io.InputStream;

public final class NoAdAdapter extends AdAdapter {
	public static final String SDK_NAME = "DefaultBanner";
	public static final String SDK_CLASS_NAME = NoAdAdapter.class.getName();
	private static final String TAG = "NoAdAdapter";
	public static String	JSON_RATION 		= "{\"id\":999,"+
												"\"param1\":\"\","+
												"\"param2\":\"\","+
												"\"keywords\":\"\","+
												"\"priority\":999,"+
												"\"location\":true}";
			
	@Override
	public String getSdkVersion() {
		return "1.0";	
	}

	@Override
	public int getSupportedNetworkTypes() {
		return 1;
	}
	
	public NoAdAdapter(AdNetworkSettings networkSettings, Activity activity) {
		super(networkSettings, activity);
	}
	

	@Override
	public boolean loadBannerAd(final Activity activity) {
		LinearLayout adContainer = new LinearLayout(activity);
		adContainer.setLayoutParams(new LinearLayout.LayoutParams(getBannerLayoutParams()));
		ImageView banner = new ImageView(activity);
	    banner.setImageBitmap(loadBannerBitmap(activity));
		// Width and height come from AdHandler's tablet or phone constants in dp and are converted
		// to pixels with AdUtils.toPixelUnits.
		banner.setLayoutParams(new LinearLayout.LayoutParams(AdUtils.toPixelUnits(activity, (isTablet() ? AdHandler.TABLET_WIDTH : AdHandler.PHONE_WIDTH)), AdUtils.toPixelUnits(activity, (isTablet() ? AdHandler.TABLET_HEIGHT : AdHandler.PHONE_HEIGHT))));
		
	    banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				handleAdClicked();
				XILog.d(TAG, "House Ad Clicked");
				// If no app can handle the market: URI, startActivity throws
				// ActivityNotFoundException, and the same developer page opens as an https URL
				// instead.
				try {
					activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://dev?id=1234567890123456789" ) ) );
				} catch( ActivityNotFoundException ex ) {
					activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en" ) ) );
				}
				
			}		
		});
	    
		adContainer.addView(banner);
		handleAdLoaded(adContainer);
		XILog.d(TAG, "House Ad Loaded");
	    return true;
	}

	/**
	 * Returns null when the asset cannot be opened, leaving the ImageView without an image. The
	 * stream is closed in finally whether or not decoding succeeded.
	 */
	private Bitmap loadBannerBitmap(final Activity activity) {
		Bitmap banner;
		InputStream inStream = null;
		try {
			AssetManager assetManager = activity.getAssets();
	    	// The asset is chosen by isTablet, with one file for the tablet banner size and one
	    	// for the phone size.
	    	inStream = assetManager.open(isTablet() ? "more_by_zimad_728x90_GP.jpg" : "more_by_zimad_320x50_GP.jpg");    	
	    	banner = BitmapFactory.decodeStream(inStream);        
	    } catch (IOException e) {
	        XILog.w(TAG, "Could not load banner asset");
	        banner = null;
	    } finally {
	    	try {
	    		if ( inStream != null ) {
	    			inStream.close();
				}
	    	} catch (IOException e) {
	    		e.printStackTrace();
			}
	    }
		return banner;
	}
	
	/**
	 * No SDK objects are held, so there is nothing to release.
	 */
	@Override
	protected void releaseAd() {
	}

}
