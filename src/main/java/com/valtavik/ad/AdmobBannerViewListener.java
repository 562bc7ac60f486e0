package com.valtavik.ad;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Logs banner callbacks and forwards only load and close to native code through
 * AdmobManager.sendAdEvent, both with code 1.
 */
public class AdmobBannerViewListener extends AdListener {
		private final String ADMOB_TAG = "AdmobBannerViewListener";
        @Override
        public void onAdClosed() {
        	Log.i(ADMOB_TAG, "AdmobBannerViewListener onAdClosed");
        	AdmobManager.sendAdEvent(1, "Banner closed");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        	// Load failures are only logged. No event reaches native code, and the error code is
        	// dropped.
        	Log.i(ADMOB_TAG, "AdmobBannerViewListener onAdFailedToLoad");
        }

        @Override
        public void onAdLeftApplication() {
            // Called when the user navigates off the screen by clicking an ad.
        	Log.i(ADMOB_TAG, "AdmobBannerViewListener onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            // Called when an ad opens an overlay that covers the screen.
        	Log.i(ADMOB_TAG, "AdmobBannerViewListener onAdOpened");
        }

        @Override
        public void onAdLoaded() {
        	Log.i(ADMOB_TAG, "AdmobBannerViewListener onAdLoaded");
        	AdmobManager.sendAdEvent(1, "Banner loaded");
        }

}
