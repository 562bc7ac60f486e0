/*
 * Holds the build's fixed channel. It also stores a deep link's install source and campaign as
 * strings under fixed keys in a private preference file named by PREFS_NAME.
 */
package com.valtavik.utils;

import android.content.Context;

/**
 * The game's channel, which picks the ad and offerwall keys, and the install source and campaign
 * that a deep link brings, kept in the app's SharedPreferences.
 */
public class CommonFunction {

	public enum AppChannel { LUCKYO, SAGA, PHARAOH, MACHINES, JACKPOT, HERE, POCKET }

	public static final AppChannel CurrentAppChannel = AppChannel.POCKET;

	public static final String PREFS_NAME = "CommonFunction";

	public static void setInstallSource(Context context, String source) {
		save(context, "InstallSource", source);
	}

	public static void setInstallCampain(Context context, String campain) {
		save(context, "InstallCampain", campain);
	}

	private static void save(Context context, String key, String value) {
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
