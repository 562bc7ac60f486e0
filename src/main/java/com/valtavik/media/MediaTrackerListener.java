/*
 * Logs the tracker library's callbacks to the Android info log: a close event, and a reward event
 * with its bonus type and count. It takes no other action on either one.
 */
package com.valtavik.media;

import android.util.Log;

import com.norvolio.games.tracker.TrackerListener;

public class MediaTrackerListener implements TrackerListener{
	private String MEDIA_TRACKER_LISTENER_TAG = "MediaTrackerListener";
	@Override
	public void onTrackerCloseListener() {
		Log.i(MEDIA_TRACKER_LISTENER_TAG, "onTrackerCloseListener");
		
	}

	@Override
	public void onTrackerGetRewardListener(int bonusType, int bonusCount) {
		Log.i(MEDIA_TRACKER_LISTENER_TAG, "onTrackerGetRewardListener");
		Log.i(MEDIA_TRACKER_LISTENER_TAG, String.format("bonusType = %d, bonusCount = %d", bonusType, bonusCount));
	}

}
