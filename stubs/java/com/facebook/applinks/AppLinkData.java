/*
 * Stand-in for the Facebook SDK's AppLinkData (the served SDK needs unserved support libraries and
 * Facebook's server): the deferred link is the one a test's call set, handed over once, on a
 * background thread.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static Uri sDeferredTargetUri = null;
    private final Uri mTargetUri;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData(Uri targetUri) {
        mTargetUri = targetUri;
    }

    /** Not in the SDK: the link that the install came through, for a test to set. */
    public static synchronized void setDeferredTargetUri(Uri targetUri) {
        sDeferredTargetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        final Uri targetUri;
        synchronized (AppLinkData.class) {
            targetUri = sDeferredTargetUri;
            sDeferredTargetUri = null;
        }
        new Thread(() -> handler.onDeferredAppLinkDataFetched(targetUri == null ? null : new AppLinkData(targetUri))).start();
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }
}
