/*
 * Keeps static Google Mobile Ads state for one activity, namely a banner AdView and an
 * interstitial. init must run first, because it stores the activity and chooses the unit ids from
 * CommonFunction.CurrentAppChannel. Every other method posts its work to the UI thread through
 * that activity. The banner is added to the bottom of the screen, loaded and hidden at once, and
 * showBannerAd and hideBannerAd later switch its visibility. Ad events from the listeners reach
 * native code through sendAdEvent.
 */
package com.valtavik.ad;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.valtavik.utils.CommonFunction;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lua.AppActivity;

public class AdmobManager {
	private static AdView adView = null;
	/**
	 * Interstitial unit id.
	 */
	private static String ADMOB_UNIT_ID = "";
	/**
	 * Banner unit id; every channel except POCKET shares one value.
	 */
	private static String ADMOB_BANNER_UNIT_ID = "";
	private static AppActivity _appActivity = null;
	private static String ADMOB_MANAGER_TAG = "AdmobManager";
	private static InterstitialAd interstitial = null;
	
	private static void initAdUnitId() {
		// Channels missing from this switch take the default ids.
		switch (CommonFunction.CurrentAppChannel) {
		case SAGA:
			ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID_1";
			ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_UNIT_ID_1";
			break;
		case PHARAOH:
			ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID_2";
			ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_UNIT_ID_1";
			break;
		case MACHINES:
			ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID_3";
			ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_UNIT_ID_1";
			break;
		case JACKPOT:
			ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID_4";
			ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_UNIT_ID_1";
			break;
		case HERE:
			ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID_5";
			ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_UNIT_ID_1";
			break;
		case POCKET:
			ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID_6";
			ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_UNIT_ID_7";
			break;
		default:
			ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID_1";
			ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_UNIT_ID_1";
			break;
		}
	}
	
	/**
	 * Must be called before any other method here, since they all dereference _appActivity.
	 */
	public static void init(AppActivity mainActivity) {
		_appActivity = mainActivity;
		initAdUnitId();
		Log.i(ADMOB_MANAGER_TAG, "manager init");
	}
	
	public static void initInterstitialAd() {
		_appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each call replaces any earlier interstitial with a new one that starts loading.
				interstitial = new InterstitialAd(_appActivity);
				interstitial.setAdUnitId(ADMOB_UNIT_ID);
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(new AdmobInterstitialViewListener());
			} 
	    });
	}
	
	public static void initBannerAd() {
		_appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView = new AdView(_appActivity);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(ADMOB_BANNER_UNIT_ID);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// addContentView places the banner over the activity's existing content instead of
				// replacing it.
				_appActivity.addContentView(adView, params);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				adView.setAdListener(new AdmobBannerViewListener());
				// This already runs on the UI thread, so runOnUiThread runs the hide immediately
				// and the banner stays hidden until showBannerAd.
				AdmobManager.hideBannerAd();
			} 
	    });
	}
	
	/**
	 * adView exists only after initBannerAd's runnable has run, so the banner must be initialized
	 * first.
	 */
	public static void hideBannerAd() {
		_appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.setVisibility(View.GONE);
			} 
	    });
	}
	
	public static void showBannerAd() {
		_appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.setVisibility(View.VISIBLE);
			} 
	    });
	}
	
	/**
	 * Does nothing.
	 */
	public static void hideInterstitialAd() {
		
	}
	
	public static void showInterstitialAd() {
		Log.i(ADMOB_MANAGER_TAG, "manager showInterstitialAd");
		_appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is shown when the ad has not finished loading, and nothing retries the
				// show later.
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
				
			} 
	    });
	}
	
	/**
	 * Maps event codes to descriptions: code 1 is AdLoaded and code 2 is AdOpened.
	 */
	public static enum EAdEventType {
		ADLOADED(1, "AdLoaded"), ADOPENED(2, "AdOpened");
		
		private int    code;
		private String desc;
		
		private EAdEventType(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}
		
		public int getCode() {
        	return code;
        }
		
		public String getDescription() {
			return desc;
		}
		
	   /**
	    * Linear search over the values; a code with no match, such as 3, returns null.
	    */
	   public static EAdEventType getAdEventTypeByCode(int code) {
		   for (EAdEventType type : EAdEventType.values()) {
			   if (type.getCode() == code) {
				   return type;
			   }
		   }
		   return null;
	   }
	   
	}
	
	/**
	 * Implemented in native code; the banner listener sends code 1, and the interstitial listener
	 * sends 3 when closed and 1 when loaded.
	 */
	public static native void sendAdEvent(int code, String desc);
	
}
