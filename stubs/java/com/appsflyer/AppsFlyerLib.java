/* Stand-in for the AppsFlyer SDK's static API (the served SDK has none): each call logs what it would send. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static String sDevKey = null;
    private static String sCustomerUserId = null;

    public static void setAppsFlyerKey(String devKey) {
        sDevKey = devKey;
    }

    public static void sendTracking(Context context) {
        Log.i(TAG, "sendTracking app=" + context.getPackageName() + " devKey=" + sDevKey);
    }

    public static void setCustomerUserId(String id) {
        sCustomerUserId = id;
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + new JSONObject(eventValues) + " user=" + sCustomerUserId);
    }
}
