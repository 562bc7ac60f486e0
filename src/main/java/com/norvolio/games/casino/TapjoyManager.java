/*
 * Connects to Tapjoy with an app id and secret chosen by the current app channel. init stores the
 * activity, picks the pair and connects once. requestTapjoyConnect repeats the connect on the UI
 * thread with the same stored pair, so it relies on init having run.
 */
package com.norvolio.games.casino;

import android.util.Log;

import com.valtavik.utils.CommonFunction;
import com.tapjoy.TapjoyConnect;

import org.cocos2dx.lua.AppActivity;

public class TapjoyManager {

	private static final String         TAPJOY_TAG = "Tapjoy";

	private static AppActivity          mActivity = null;

	//keys for our app
	private static String LUCKYO_TAPJOY_ID = "YOUR_TAPJOY_APP_ID_1";
	private static String LUCKYO_TAPJOY_SECRET = "YOUR_TAPJOY_SECRET_1";

	private static String SAGA_TAPJOY_ID = "YOUR_TAPJOY_APP_ID_2";
	private static String SAGA_TAPJOY_SECRET = "YOUR_TAPJOY_SECRET_2";

	/**
	 * These hold empty strings until init runs, and requestTapjoyConnect reads them.
	 */
	private static String id = "";
	private static String secret = "";

	public TapjoyManager() {}

	public static void init(AppActivity activity) {
		Log.i(TAPJOY_TAG, "init Tapjoy");

		mActivity = activity;

		//setting keys (based on current channel)
		switch (CommonFunction.CurrentAppChannel) 
		{
		case SAGA:
			id = SAGA_TAPJOY_ID;
			secret = SAGA_TAPJOY_SECRET;
			break;
		case PHARAOH:
			id = "YOUR_TAPJOY_APP_ID_3";
			secret = "YOUR_TAPJOY_SECRET_3";
			break;
		case MACHINES:
			id = "YOUR_TAPJOY_APP_ID_4";
			secret = "YOUR_TAPJOY_SECRET_4";
			break;
		case JACKPOT:
			id = "YOUR_TAPJOY_APP_ID_5";
			secret = "YOUR_TAPJOY_SECRET_5";
			break;
		case HERE:
			id = "YOUR_TAPJOY_APP_ID_6";
			secret = "YOUR_TAPJOY_SECRET_6";
			break;
		case POCKET:
			id = "YOUR_TAPJOY_APP_ID_7";
			secret = "YOUR_TAPJOY_SECRET_7";
			break;
		default:
			id = LUCKYO_TAPJOY_ID;
			secret = LUCKYO_TAPJOY_SECRET;
			break;
		}

		// 1. Setup 
		TapjoyConnect.requestTapjoyConnect(mActivity.getApplicationContext(), id, secret);		
	}

	public static void requestTapjoyConnect() {
		Log.i("TapjoyManager", "TapjoyManager requestTapjoyConnect");
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The returned flag is only logged, and a false result is not retried.
				boolean connected = TapjoyConnect.requestTapjoyConnect(mActivity.getApplicationContext(), id, secret);
				Log.i("TapjoyManager", String.format("connected = %s", (connected) ? "TRUE" : "FALSE"));
			}
		});
	}
}
