/*
 * Reads an inbound deep link from the launching intent, or from deferred link data fetched
 * asynchronously, and stores a source and a campaign parsed from it. init must run first, because
 * every other method reads the static mActivity it sets. Both paths hand the URI to parseDeeplink.
 * parseDeeplink acts only on URIs that begin with sInstallScheme and writes the two parts through
 * CommonFunction.
 */
package com.norvolio.games.casino;

import android.net.Uri;
import android.util.Log;

import bolts.AppLinks;

import com.valtavik.utils.CommonFunction;
import com.facebook.applinks.AppLinkData;

import org.cocos2dx.lua.AppActivity;

public class AppLinksManager {

    /**
     * Public and non-final, so outside code can replace the prefix that parseDeeplink matches.
     */
    public static String  				sInstallScheme = "luckyocasino://";
	
	private static final String         APPLINKS_TAG = "AppLinks";

	private static AppActivity          mActivity = null;

	public AppLinksManager() {}

	public static void init(AppActivity activity) {
		Log.i(APPLINKS_TAG, "init AppLinks");

		mActivity = activity;

		//fetch app link data (direct and deferred)
		fetchDeeplink();  
		// Deferred data arrives later in a callback. Both the direct and the deferred path feed
		// the same parser, parseDeeplink.
		fetchDeferredAppLinkData();
	}

	private static void fetchDeeplink() {
		// Prefers the target URL carried by an app-link intent; the next line falls back to the
		// intent's own data.
		Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(mActivity, mActivity.getIntent());
		if (targetUrl == null) targetUrl = mActivity.getIntent().getData(); // a plain luckyocasino:// link
		if (targetUrl != null) {
			// A malformed link must not abort init, so any parsing exception is only logged, and
			// the URL is logged afterwards either way.
			try {
				parseDeeplink( targetUrl );
			} catch ( Exception e ) {
				Log.i(APPLINKS_TAG, "App Link Target URL error");
			}
			
			Log.i(APPLINKS_TAG, "App Link Target URL: " + targetUrl.toString());
		} else {
			Log.i(APPLINKS_TAG, "App Link Target URL: empty");
		}
	}

    private static void parseDeeplink( Uri targetUri ) {
        if ( targetUri != null ) {
            String uriStr = targetUri.toString();
            
            if ( uriStr.startsWith( sInstallScheme ) ) {
				// expected form: <scheme><source>/<campaign>
				String[] campaign = uriStr.substring( sInstallScheme.length() ).split( "/", 2 );
				CommonFunction.setInstallSource( mActivity.getApplicationContext(), campaign[0] );
				CommonFunction.setInstallCampain( mActivity.getApplicationContext(), campaign[1] );
				Log.i( APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData source: " + campaign[0] );
				Log.i( APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData sInstallCampaign: " + campaign[1] );
            }
        }
    }

	private static void fetchDeferredAppLinkData() {		
		// The handler runs later, after init has returned, so it can call the same setters again
		// after a direct link was already handled.
		AppLinkData.fetchDeferredAppLinkData(
			mActivity,
			new AppLinkData.CompletionHandler() {
				@Override
				public void onDeferredAppLinkDataFetched( AppLinkData appLinkData ) {
					if ( appLinkData != null ) {
						try {
							Uri targetUri = appLinkData.getTargetUri();
							parseDeeplink( targetUri );
						} catch ( Exception e ) {
							Log.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData error");
						}
					}
					// The URI is read again here so that the log line is written even when parsing
					// failed; a null result or a null URI logs "empty".
					Log.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData: " + (appLinkData == null || appLinkData.getTargetUri() == null ? "empty" : appLinkData.getTargetUri().toString()) );
				}
			}
		);
    }
}
