/*
 * Shows an offer wall over the game activity. showTrackerView inflates the wall layout once, adds
 * it to the activity's content and fetches the offer list on a background thread, then fills the
 * adapter on the main thread. A claim asks the server on another thread, marks the row done
 * (status 2) and passes the reward to every listener. All state is static and shared, so init must
 * come before showing. Closing clears the wall and adapter, so the next show rebuilds them.
 */
package com.norvolio.games.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The cross-promotion wall: it lays a list of offers from the offer server over the game, claims
 * their rewards for the player and tells the listeners of rewards and of the wall closing.
 */
public class TrackerManager {
	private static final String TAG = "TrackerManager";
	private static final TrackerManager sTrackerManager = new TrackerManager();
	private static final List<TrackerListener> mListeners = new ArrayList<TrackerListener>();
	/**
	 * Worker threads post through this so that adapter and listener calls happen on the UI thread.
	 */
	private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private static Context mContext = null;
	private static boolean mDebug = false;
	/**
	 * Each rectangle is {left, top, right, bottom}; null means the wall fills its parent in that
	 * orientation.
	 */
	private static int[] mHorizontalRect = null;
	private static int[] mVerticalRect = null;
	private static View mWall = null;
	private static AppAdapter mAdapter = null;
	/**
	 * Sent as query parameters on every server request; showTrackerView sets both.
	 */
	private static String mUserId = "";
	private static String mAppId = "";

	private final Handler mChangeTitleHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 4: one more image was downloaded (arg1 so far); redraw so that it shows
			if (msg.what == 4 && mAdapter != null) {
				debug("images downloaded: " + msg.arg1);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	public static TrackerManager shareTrackerManager() {
		return sTrackerManager;
	}

	public static void init(Context context) {
		init(context, true);
	}

	/** context is the activity that the wall shows over; release false turns on debug logging. */
	public static void init(Context context, boolean release) {
		// Resets the wall, adapter and listeners, so listeners added before a later init are
		// dropped.
		mContext = context;
		mDebug = !release;
		mWall = null;
		mAdapter = null;
		mListeners.clear();
		Log.i(TAG, "init release = " + release);
	}

	public static void addTrackerListener(TrackerListener listener) {
		mListeners.add(listener);
	}

	public static void setHorizontalReck(int left, int top, int right, int bottom) {
		mHorizontalRect = new int[] { left, top, right, bottom };
	}

	public static void setVerticalReck(int left, int top, int right, int bottom) {
		mVerticalRect = new int[] { left, top, right, bottom };
	}

	public static void showTrackerView(String userId, String appId) {
		mUserId = userId;
		mAppId = appId;
		// An open wall is reused and only reloaded. Resource ids are looked up by name, so the
		// tracker_wall and tracker_item layouts and the tracker_list and tracker_close ids must
		// exist in the app.
		if (mWall == null) {
			// The context given to init must be an Activity, or this cast throws
			// ClassCastException.
			Activity activity = (Activity) mContext;
			mWall = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "tracker_wall"), null);
			mAdapter = new AppAdapter(activity, MResource.getIdByName(activity, "layout", "tracker_item"), new ArrayList<AppInfo>());
			((ListView) mWall.findViewById(MResource.getIdByName(activity, "id", "tracker_list"))).setAdapter(mAdapter);
			mWall.findViewById(MResource.getIdByName(activity, "id", "tracker_close")).setOnClickListener(v -> closeTrackerView());
			activity.addContentView(mWall, wallLayoutParams());
		}
		loadOffers();
	}

	/** The rectangle of the current orientation, in the engine's coordinates (y counts up). */
	private static FrameLayout.LayoutParams wallLayoutParams() {
		boolean landscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int[] rect = landscape ? mHorizontalRect : mVerticalRect;
		if (rect == null) {
			return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Because y counts up, the height is top minus bottom and the view is anchored at the
		// bottom-left. Example: {0, 600, 400, 100} gives a 400 x 500 view with left margin 0 and
		// bottom margin 100.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect[2] - rect[0], rect[1] - rect[3], Gravity.LEFT | Gravity.BOTTOM);
		params.leftMargin = rect[0];
		params.bottomMargin = rect[3];
		return params;
	}

	static void closeTrackerView() {
		((ViewGroup) mWall.getParent()).removeView(mWall);
		mWall = null;
		mAdapter = null;
		for (TrackerListener listener : mListeners) {
			listener.onTrackerCloseListener();
		}
	}

	/** The player comes back, maybe from the store: an open wall loads its offers again. */
	public static void onRestart() {
		if (mWall != null) {
			loadOffers();
		}
	}

	private static void loadOffers() {
		// The URL is built on the caller's thread, from the user and app ids current at that
		// moment.
		final String url = serverUri("offers").build().toString();
		new Thread(() -> {
			try {
				// Any failure, HTTP or JSON, is only logged, and the current list stays as it was.
				JSONArray offers = new JSONArray(get(url));
				List<AppInfo> appInfos = new ArrayList<AppInfo>();
				for (int i = 0; i < offers.length(); ++i) {
					appInfos.add(new AppInfo(offers.getJSONObject(i)));
				}
				mMainHandler.post(() -> {
					// The wall may have closed while the request ran; the result is then dropped.
					if (mAdapter != null) {
						// clear followed by addAll replaces the whole list, so a reload after
						// onRestart shows the server's current statuses.
						mAdapter.clear();
						mAdapter.addAll(appInfos);
					}
				});
			} catch (Exception e) {
				Log.e(TAG, "loading offers failed: " + e);
			}
		}).start();
	}

	/** Claims the reward of the offer appId, shown at position, for the player. */
	public void integralWallClaim(final String appId, final int position) {
		// The offer id goes as offerId, next to the userId and appId that every request carries.
		final String url = serverUri("claim").appendQueryParameter("offerId", appId).build().toString();
		new Thread(() -> {
			try {
				JSONObject reward = new JSONObject(get(url));
				mMainHandler.post(() -> {
					if (mAdapter != null) {
						mAdapter.getItem(position).setStatus(2);
						mAdapter.notifyDataSetChanged();
					}
					// Listeners are told even when the wall has already closed; only the row
					// update needs the adapter.
					for (TrackerListener listener : mListeners) {
						// Missing reward fields read as 0.
						listener.onTrackerGetRewardListener(reward.optInt("bonusType"), reward.optInt("bonus"));
					}
				});
			} catch (Exception e) {
				Log.e(TAG, "claim of " + appId + " refused: " + e);
			}
		}).start();
	}

	public Handler getChangeTitleHandler() {
		return mChangeTitleHandler;
	}

	private static Uri.Builder serverUri(String path) {
		String server = mContext.getString(MResource.getIdByName(mContext, "string", "tracker_server"));
		// The path is appended to the server string from resources, and both ids are added as
		// encoded query parameters, e.g. .../offers?userId=u&appId=a.
		return Uri.parse(server).buildUpon().appendPath(path)
				.appendQueryParameter("userId", mUserId).appendQueryParameter("appId", mAppId);
	}

	private static String get(String url) throws IOException {
		debug("GET " + url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 becomes an IOException, which the callers log.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			// The \A delimiter makes next() return the whole body as one token; an empty body
			// gives "".
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			// disconnect runs on every path, including the error throw.
			connection.disconnect();
		}
	}

	private static void debug(String msg) {
		if (mDebug) {
			Log.d(TAG, msg);
		}
	}
}
