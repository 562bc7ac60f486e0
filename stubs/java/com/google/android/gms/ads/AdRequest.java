/*
 * Stand-in for Google Mobile Ads' AdRequest (the SDK needs Google's Play services app). Its load
 * answers later on the main thread, reading the ad's listener then: loaded, or failed for an
 * empty unit id.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    void load(final String adUnitId, final Supplier<AdListener> listener, final Runnable onLoaded) {
        Log.i("Ads", "loading an ad for unit " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener.get();
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (l != null) l.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                return;
            }
            onLoaded.run();
            if (l != null) l.onAdLoaded();
        });
    }
}
