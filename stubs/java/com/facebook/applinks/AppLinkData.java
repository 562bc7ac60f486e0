/*
 * Stand-in for the Facebook SDK's AppLinkData (the served SDK needs unserved support libraries and
 * Facebook's server): the deferred link data is what a test's call set (a null target gives data
 * without one), handed over once, on a background thread.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static AppLinkData sDeferred = null;
    private final Uri mTargetUri;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData(Uri targetUri) {
        mTargetUri = targetUri;
    }

    /** Not in the SDK: the link that the install came through, for a test to set. */
    public static synchronized void setDeferredTargetUri(Uri targetUri) {
        sDeferred = new AppLinkData(targetUri);
    }

    /**
     * The context goes unused here, though the SDK reads the app id from it; a second fetch gets
     * null.
     */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        final AppLinkData data;
        synchronized (AppLinkData.class) {
            data = sDeferred;
            sDeferred = null;
        }
        new Thread(() -> handler.onDeferredAppLinkDataFetched(data)).start();
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }
}
