/* Stand-in for Google Mobile Ads' banner AdView (the SDK needs Google's Play services app): a plain view. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize mAdSize = AdSize.BANNER;
    private String mAdUnitId = null;
    private AdListener mAdListener = null;

    public AdView(Context context) {
        super(context);
        // Only a solid blue block is drawn, where the real AdView shows the loaded ad's content.
        setBackgroundColor(0xff1565c0);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.load(mAdUnitId, () -> mAdListener, () -> {});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (mAdSize.width * density), widthMeasureSpec),
                resolveSize((int) (mAdSize.height * density), heightMeasureSpec));
    }
}
