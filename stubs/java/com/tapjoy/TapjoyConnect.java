/* Stand-in for the Tapjoy SDK's TapjoyConnect (the SDK is not to be had here): connects unless the id or secret is empty. */
package com.tapjoy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class TapjoyConnect {
    public static boolean requestTapjoyConnect(Context context, String appId, String secretKey) {
        boolean connected = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secretKey);
        Log.i("TapjoyConnect", "connect " + context.getPackageName() + " as " + appId + ": " + connected);
        return connected;
    }
}
