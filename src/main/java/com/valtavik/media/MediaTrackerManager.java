/*
 * Static wrapper that gives the tracker library the game activity's context and forwards calls to
 * show the view and set the screen rectangles. An init overload must run first, because
 * showMediaTrackerView posts its work through the stored activity, and that reference is null
 * until init sets it. Only the two-argument init registers a MediaTrackerListener, so rewards are
 * logged only after that form is used.
 */
package com.valtavik.media;

import android.content.Context;
import android.util.Log;

import com.norvolio.games.tracker.TrackerManager;

import org.cocos2dx.lua.AppActivity;

public class MediaTrackerManager {
    private static String MEDIA_TRACKER_MANAGER_TAG = "MediaTrackerManager";
    private static Context mContext = null;
    private static AppActivity _appActivity = null;
	
    private static String UserId = "";
    private static String AppId = "";

    public static void init(AppActivity mainActivity){
        Log.i(MEDIA_TRACKER_MANAGER_TAG, "init");
        _appActivity = mainActivity;
        mContext = AppActivity.getContext();
        TrackerManager.init(mContext);
    }

    public static void init(AppActivity mainActivity , boolean release ){
        Log.i(MEDIA_TRACKER_MANAGER_TAG, "init");
        _appActivity = mainActivity;
        mContext = AppActivity.getContext();
        TrackerManager.init(mContext , release);
        TrackerManager.addTrackerListener(new MediaTrackerListener());
    }

    public static void onRestart(){
        Log.i(MEDIA_TRACKER_MANAGER_TAG, "onRestart");
        TrackerManager.onRestart();
    }

    public static void showMediaTrackerView(String userid, String appId){
        Log.i(MEDIA_TRACKER_MANAGER_TAG, "showMediaTrackerView");
        // The ids go into static fields that the UI-thread runnable reads later, so a second call
        // made before that runnable runs replaces the values it sends.
        UserId = userid;
        AppId = appId;
        _appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        TrackerManager.showTrackerView( UserId , AppId);
			}
        });
    }

    /**
     * The default passes left 0, top 640, right 1136, bottom 0, so top is greater than bottom. The
     * vertical default below swaps the 640 and the 1136.
     */
    public static void setHorizontalReck(){
        TrackerManager.setHorizontalReck(0 , 640 , 1136 , 0);
    }

    public static void setHorizontalReck(int left, int top, int right, int bottom){
        TrackerManager.setHorizontalReck(left , top , right , bottom);
    }

    public static void setVerticalReck(){
        TrackerManager.setVerticalReck(0 , 1136 , 640 , 0);
    }

    public static void setVerticalReck(int left, int top, int right, int bottom){

        TrackerManager.setVerticalReck(left , top , right , bottom);
    }
}
