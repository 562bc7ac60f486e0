/*
 * Wraps the VunglePub singleton, fetching it again on each call instead of keeping a reference. An
 * instance holds the Context that init casts to an Activity and forwards the host's pause and
 * resume to the SDK. Static methods register event listeners, play ads and query playability, so
 * they need no instance. Each SDK event is passed to a matching native callback, while most of the
 * event's detail values are dropped.
 */
package com.valtavik.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VunglePlugin{
	 /**
	  * Log tag for every message here.
	  */
	 static final String TAG = "vunglePlugin";
	 private Context mContext;
 
	 //粘贴您的Vungle应用ID
	 final String APP_ID = "YOUR_VUNGLE_APP_ID";
	 
	 /**
	  * These native callbacks receive the SDK events registered in setEventListeners.
	  */
	 private static native void onVungleFinished();
	 private static native void onVungleChange(boolean isAdPlayAble);
	 private static native void onVungleViewed(boolean isCompletedView);
	 private static native void onVungleStarted();
	 private static native void onVungleUnavailable();
	 public VunglePlugin(Context  ctx){
	  mContext=ctx;
	 
	 }
	 
	 public void init(){
		 VunglePub  mVungle = VunglePub.getInstance();
		 // Throws ClassCastException when the stored Context is not an Activity.
		 mVungle.init((Activity) mContext, APP_ID);
	
	 }
	 
	 /**
	  * 设置事件侦听器以便在广告开始和结束时得到通知。
	  */
	 public static void setEventListeners(){
		  VunglePub  mVungle = VunglePub.getInstance();
		  // Each callback logs and calls its native counterpart; watched time, video length, the
		  // unavailability reason and the call-to-action flag are not forwarded.
		  mVungle.setEventListeners(new EventListener() {
		   @Override
		   public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
		    Log.d(TAG, "Called each time a video completes" + " "+isCompletedView );
		    onVungleViewed(isCompletedView);
		   }
		  
		   @Override
		   public void onAdStart() {
		    Log.d(TAG, "Called before playing an ad");
		    onVungleStarted();
		   }
		  
		   @Override
		   public void onAdUnavailable(String reason) {
		    Log.d(TAG, "Called when VunglePub.playAd() was called but no ad is available to show to the user.");
		    onVungleUnavailable();
		   }
		  
		   @Override
		   public void onAdEnd(boolean wasCallToActionClicked) {
		    Log.d(TAG, "Called when the user leaves the ad and control is returned to your application.");
		    onVungleFinished();
		   }
		  
		   @Override
		   public void onAdPlayableChanged(boolean isAdPlayable) {
		    Log.d(TAG, "Called when ad playability changes." + isAdPlayable);
		    onVungleChange(isAdPlayable);
		   }
		 
		  });

	   }
	
	 /**
	  * Empty.
	  */
	 public void setPlayConfig(){
	  
	 }
	 
	/**
	 * Plays with the SDK's default configuration.
	 */
	public static void playAd(){
				VunglePub  mVungle = VunglePub.getInstance();
				  mVungle.playAd();
			}
	 
	/**
	 * Sets sound, back button, incentive, user id and placement for this one play; any exception
	 * is logged and not rethrown.
	 */
	public static void playAd(boolean soundenabled, boolean bbenabled, boolean incentivized, String userid, String placement){  
	  try{
            Log.d(TAG, "soud:" + soundenabled + " back:" + bbenabled + " incent:" + incentivized + " user:" + userid + " place:" + placement);
		  VunglePub  mVungle = VunglePub.getInstance();
		   AdConfig mOverrideConfig = new AdConfig();
		   mOverrideConfig.setSoundEnabled(soundenabled);//启用播放声音（视频和预告片)是或否
		   mOverrideConfig.setBackButtonImmediatelyEnabled(bbenabled);
		   mOverrideConfig.setIncentivized(incentivized);//设置广告时是否应该提供激励
		   mOverrideConfig.setIncentivizedUserId(userid);
		   mOverrideConfig.setPlacement(placement);//这是直接在应用程序中用来下拉的放置参考
		   mVungle.playAd(mOverrideConfig);
		}catch (Exception e) {
		Log.e(TAG, "Exception in play Ad", e);
		}
	}

	 /**
	  * Returns the SDK's current playability, the same value onAdPlayableChanged reports.
	  */
	 public static boolean isAdPlayAble(){
	   VunglePub  mVungle = VunglePub.getInstance();
	   return mVungle.isAdPlayable();
	 }
	 
	 /**
	  * Forwards the host's pause to the SDK.
	  */
	 public void onPause(){
		 VunglePub  mVungle = VunglePub.getInstance();
	  mVungle.onPause();
	 }
	 
	 /**
	  * Forwards the host's resume to the SDK.
	  */
	 public void onResume(){
		 VunglePub  mVungle = VunglePub.getInstance();
	  mVungle.onResume();
	 }
}
