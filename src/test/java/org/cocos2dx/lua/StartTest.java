/*
 * Launches from the launcher intent and checks three things: the view nesting, that each manager
 * logged its start-up exactly once, and that Back with nothing open finishes the activity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherStartsTheEngineAndEveryManager() {
        AppActivity activity = launch();
        // Expected nesting is the content view, then the frame layout, then the GL surface view as
        // the frame layout's first child.
        assertSame(activity.getFrameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity.getGLSurfaceView(), activity.getFrameLayout().getChildAt(0));
        String[] inits = { "EditViewInput init EditTextInput", "AppLinks init AppLinks", "AppsFlyer init AppsFlyer",
                "Tapjoy init Tapjoy", "AdmobManager manager init", "PlayStore init TNPlayStore Android",
                "TrackerManager init release = false", "VunglePub init YOUR_VUNGLE_APP_ID" };
        for (String init : inits) {
            // Splits at the first space only, so "TrackerManager init release = false" checks the
            // tag "TrackerManager" for lines starting "init release = false".
            String[] tagAndMessage = init.split(" ", 2);
            assertEquals(init, 1, logs(tagAndMessage[0], tagAndMessage[1]).size());
        }
        // with no input open, Back is not consumed: the default finishes the activity
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
