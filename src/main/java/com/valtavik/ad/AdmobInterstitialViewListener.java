package com.valtavik.ad;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Logs interstitial callbacks. Close is forwarded as code 3 and load as code 1, the same code
 * banner events use, so only the description text tells them apart.
 */
public class AdmobInterstitialViewListener extends AdListener {
	private final String ADMOB_TAG = "AdmobInterstitialViewListener";
    @Override
    public void onAdClosed() {
    	Log.i(ADMOB_TAG, "AdmobInterstitialViewListener onAdClosed");
    	AdmobManager.sendAdEvent(3, "Interstitial closed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    	// Failures are only logged, and the error code goes nowhere.
    	Log.i(ADMOB_TAG, "AdmobInterstitialViewListener onAdFailedToLoad");
    }

    @Override
    public void onAdLeftApplication() {
        // Called when the user navigates off the screen by clicking an ad.
    	Log.i(ADMOB_TAG, "AdmobInterstitialViewListener onAdLeftApplication");
    }

    @Override
    public void onAdOpened() {
        // Called when an ad opens an overlay that covers the screen.
    	Log.i(ADMOB_TAG, "AdmobInterstitialViewListener onAdOpened");
    }

    @Override
    public void onAdLoaded() {
    	Log.i(ADMOB_TAG, "AdmobInterstitialViewListener onAdLoaded");
    	AdmobManager.sendAdEvent(1, "Interstitial loaded");
    }
}
