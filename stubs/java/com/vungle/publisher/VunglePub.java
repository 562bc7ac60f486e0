/*
 * Stand-in for the Vungle SDK's VunglePub (the SDK is not to be had here). init caches a new ad
 * later on the main thread, and each resume the next one; playing it uses it up. With none cached, a play is
 * reported unavailable.
 */
package com.vungle.publisher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VunglePub {
    private static final String TAG = "VunglePub";
    private static final VunglePub sInstance = new VunglePub();
    private EventListener mListener = null;
    private boolean mInitialized = false;
    private boolean mCached = false;

    public static VunglePub getInstance() {
        return sInstance;
    }

    public boolean init(Activity activity, String appId) {
        Log.i(TAG, "init " + appId);
        mInitialized = true;
        mCached = false;
        cacheLater();
        return true;
    }

    public void setEventListeners(EventListener listener) {
        mListener = listener;
    }

    public void playAd() {
        playAd(new AdConfig());
    }

    public void playAd(AdConfig config) {
        Log.i(TAG, "playAd placement=" + config.placement + " incentivized=" + config.incentivized);
        if (!mCached) {
            mListener.onAdUnavailable("No cached ad");
            return;
        }
        mCached = false;
        // All callbacks fire synchronously inside playAd with a fixed 15-second completed view;
        // the real SDK opens a full-screen video and reports as it plays.
        mListener.onAdStart();
        mListener.onVideoView(true, 15000, 15000);
        mListener.onAdEnd(false);
        mListener.onAdPlayableChanged(false);
    }

    public boolean isAdPlayable() {
        return mCached;
    }

    public void onPause() {}

    public void onResume() {
        if (mInitialized) cacheLater();
    }

    private void cacheLater() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mCached) {
                mCached = true;
                if (mListener != null) mListener.onAdPlayableChanged(true);
            }
        });
    }
}
