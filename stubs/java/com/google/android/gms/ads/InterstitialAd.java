/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the SDK needs Google's Play services app): loaded
 * after its load answers, until it is shown once; show() opens it, and the user closes it later.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String mAdUnitId = null;
    private AdListener mAdListener = null;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.load(mAdUnitId, () -> mAdListener, () -> mLoaded = true);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        final AdListener listener = mAdListener;
        listener.onAdOpened();
        // Nothing is displayed, and onAdClosed is posted at once; the real SDK sends it only when
        // the user dismisses the ad.
        new Handler(Looper.getMainLooper()).post(listener::onAdClosed);
    }
}
