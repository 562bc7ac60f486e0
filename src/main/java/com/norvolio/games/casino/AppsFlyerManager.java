/*
 * Reports installs and purchases to the AppsFlyer SDK through the activity stored by init. init
 * must be called before setCustomerUserId or trackPurchaseEvent. init sets the dev key and then
 * sends tracking, and each purchase goes out as an af_purchase event built from the sku and the
 * price.
 */
package com.norvolio.games.casino;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;

public class AppsFlyerManager {
    static final String AppsFlyerDevKey ="YOUR_APPSFLYER_DEV_KEY";

	private static final String         APPS_FLYER_TAG = "AppsFlyer";

	private static AppActivity          mActivity = null;

	public AppsFlyerManager() {}

	public static void init(AppActivity activity) {
		Log.i(APPS_FLYER_TAG, "init AppsFlyer");

		mActivity = activity;

		// 1. Setup 
        AppsFlyerLib.setAppsFlyerKey(AppsFlyerDevKey);
        AppsFlyerLib.sendTracking(mActivity.getApplicationContext());
	}

	/**
	 * Does nothing until init has stored an activity; otherwise it sets the id on the UI thread.
	 */
	public static final void setCustomerUserId( final String userId ) {
		if ( mActivity != null )
			mActivity.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					AppsFlyerLib.setCustomerUserId( userId );
				}
			});
	}

	public static void trackPurchaseEvent(String sku, String priceString) {
		Log.i(APPS_FLYER_TAG, "Send Event to AppsFlyer:" + sku + "<>" + priceString);
		// Example: "coins_pack_small" splits into three parts and gives the type "small"; a sku
		// without "_" becomes its own type.
		String[] skuEles = sku.split("_");

		// content type is the last "_"-separated part of the sku
		String type = skuEles[skuEles.length - 1];

		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_revenue", priceString);
		eventValue.put("af_content_type", type);
		eventValue.put("af_content_id", sku);
		eventValue.put("af_currency", "USD");
		AppsFlyerLib.trackEvent(mActivity.getApplicationContext(), "af_purchase", eventValue);
	}
}
