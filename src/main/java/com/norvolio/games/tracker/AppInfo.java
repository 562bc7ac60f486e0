/*
 * Holds one offer parsed from a server JSON object, and everything but the status and the image
 * bitmap is fixed at construction. TrackerManager builds these from the offer list and sets the
 * status to 2 once a claim succeeds. The bitmap starts null and is filled in later through
 * setBitMap.
 */
package com.norvolio.games.tracker;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * One offer of the wall, as the offer server sends it. Status 0 is to install (GO), 1 is installed
 * with the reward to collect (COLLECT), 2 is collected (DONE).
 */
public class AppInfo {
	private final String mAppId;
	private final String mName;
	private final int mBonus;
	private final int mBonusType;
	/**
	 * The only mutable field besides the bitmap.
	 */
	private int mStatus;
	private final String mAppPackage;
	private final String mReferrer;
	private final String mUrl;
	private final String mImageId;
	private Bitmap mBitMap = null;

	/**
	 * optString and optInt never throw on a missing key. An absent string becomes "" and an absent
	 * number 0, so an offer without a status reads as 0 (GO).
	 */
	public AppInfo(JSONObject json) {
		mAppId = json.optString("appId");
		mName = json.optString("name");
		mBonus = json.optInt("bonus");
		mBonusType = json.optInt("bonusType");
		mStatus = json.optInt("status");
		mAppPackage = json.optString("appPackage");
		mReferrer = json.optString("referrer");
		mUrl = json.optString("url");
		mImageId = json.optString("imageId");
	}

	public String getAppId() {
		return mAppId;
	}

	public String getName() {
		return mName;
	}

	public int getBonus() {
		return mBonus;
	}

	public int getBonusType() {
		return mBonusType;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public String getAppPackage() {
		return mAppPackage;
	}

	public String getReferrer() {
		return mReferrer;
	}

	public String getUrl() {
		return mUrl;
	}

	/** The URL of the offer's image. */
	public String getImageId() {
		return mImageId;
	}

	public Bitmap getBitMap() {
		return mBitMap;
	}

	public void setBitMap(Bitmap bitMap) {
		mBitMap = bitMap;
	}
}
