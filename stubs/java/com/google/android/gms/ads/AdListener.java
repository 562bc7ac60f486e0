/* Stand-in for Google Mobile Ads' AdListener (the SDK needs Google's Play services app): the five callbacks, empty. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdOpened() {}

    public void onAdLoaded() {}
}
