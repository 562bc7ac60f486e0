/*
 * Starts every manager once the engine activity exists. The overrides then give the input manager
 * first refusal on keys and the billing helper first refusal on activity results, before the
 * engine sees them, and forward restart, pause and resume to the media tracker and the video
 * plugin.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.norvolio.games.casino.AppLinksManager;
import com.norvolio.games.casino.AppsFlyerManager;
import com.norvolio.games.casino.EditTextInputManager;
import com.norvolio.games.casino.TapjoyManager;
import com.valtavik.ad.AdmobManager;
import com.valtavik.ad.VunglePlugin;
import com.valtavik.media.MediaTrackerManager;
import com.valtavik.purchase.TNPlayStore;

import org.cocos2dx.lib.Cocos2dxActivity;

import slot.machines.games.slots.pocket.BuildConfig;

/**
 * The game's activity: the engine runs in it, and it starts each manager and hands on to them the
 * Back key, activity results and its lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {

	private VunglePlugin mVunglePlugin = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Managers start only after super.onCreate, so the engine's frame layout returned by
		// getFrameLayout is already set.
		EditTextInputManager.init(this);
		AppLinksManager.init(this);
		AppsFlyerManager.init(this);
		TapjoyManager.init(this);
		AdmobManager.init(this);
		TNPlayStore.init(this);
		// Debug logging is on only in debug builds.
		MediaTrackerManager.init(this, !BuildConfig.DEBUG);
		mVunglePlugin = new VunglePlugin(this);
		mVunglePlugin.init();
		VunglePlugin.setEventListeners();
	}

	public FrameLayout getFrameLayout() {
		return mFrameLayout;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The input manager gets the key first, and only keys it does not take reach the engine.
		return EditTextInputManager.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that the billing helper claims stop here; all others go to the engine.
		if (!TNPlayStore.handleIABActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MediaTrackerManager.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVunglePlugin.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVunglePlugin.onResume();
	}

	@Override
	protected void onDestroy() {
		// Billing is cleaned up before the engine's own teardown.
		TNPlayStore.cleanup();
		super.onDestroy();
	}
}
