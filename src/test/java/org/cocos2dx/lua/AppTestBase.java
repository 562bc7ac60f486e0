/*
 * Base for the Robolectric tests of AppActivity. Each test starts on a prepared host device, and
 * launch runs an activity's start-up from an intent after tearing down any earlier one; the live
 * activity is destroyed afterwards. The helpers read the log that ShadowLog captures: nativeCalls
 * first lets the GL thread catch up, and await drives the main looper until a condition holds.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import host.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Starts AppActivity on the host's device as Start does, and reads the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;

    @Before
    public void prepareDevice() throws Exception {
        Start.prepareDevice();
    }

    @After
    public void destroyActivity() {
        // Skips an activity that is already destroyed, so launch calling this and the @After call
        // that follows never drive the same lifecycle twice.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    protected AppActivity launch(Intent intent) {
        destroyActivity();
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        return controller.get();
    }

    protected AppActivity launch() {
        return launch(Start.launcherIntent());
    }

    protected static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    /** The native calls that start with prefix, once the GL thread has run what was posted to it. */
    protected List<String> nativeCalls(String prefix) {
        CountDownLatch drained = new CountDownLatch(1);
        controller.get().runOnGLThread(drained::countDown);
        while (drained.getCount() > 0) Thread.onSpinWait();
        return logs("GameNative", prefix);
    }

    /** Runs the main looper until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper, tests the condition, then sleeps 10 ms. A condition
        // that is already true returns on the first pass; one still false after 10000 ms fails the
        // test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    protected void awaitNative(String call) throws InterruptedException {
        // The call string is both the prefix and the exact entry sought, so a longer line that
        // only starts with it does not count.
        await(() -> nativeCalls(call).contains(call));
    }
}
