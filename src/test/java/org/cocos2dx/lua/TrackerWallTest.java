/*
 * Drives the offer wall that MediaTrackerManager.showMediaTrackerView opens, backed by the host's
 * OfferServer. It covers rows and images, a single payout per collect, where Go leads, reloading
 * on restart, closing, and placement per orientation. Each test uses its own user id because the
 * server keeps every user's offer states for the whole run.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvolio.games.tracker.AppAdapter;
import com.norvolio.games.tracker.AppInfo;
import com.norvolio.games.tracker.TrackerManager;
import com.valtavik.media.MediaTrackerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.IntStream;

import slot.machines.games.slots.pocket.R;

public class TrackerWallTest extends AppTestBase {
    private View mWall;
    private ListView mList;

    private AppActivity showWall(String userId) throws Exception {
        AppActivity activity = launch();
        MediaTrackerManager.showMediaTrackerView(userId, "pocket");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The wall is taken to be the content view's last child.
        mWall = content.getChildAt(content.getChildCount() - 1);
        mList = mWall.findViewById(R.id.tracker_list);
        // Every test relies on three rows being bound before it reads them.
        await(() -> mList.getChildCount() == 3);
        return activity;
    }

    private AppInfo offer(int position) {
        return (AppInfo) mList.getAdapter().getItem(position);
    }

    private TextView row(int position, int id) {
        return mList.getChildAt(position).findViewById(id);
    }

    @Test
    public void wallListsTheUsersOffersWithTheirImages() throws Exception {
        showWall("lister");
        await(() -> mList.getChildCount() == 3 && IntStream.range(0, 3).allMatch(
                i -> ((ImageView) mList.getChildAt(i).findViewById(R.id.app_image)).getDrawable() != null));
        // Button text follows each offer's status: row 0, to install, shows GO; row 1, ready to
        // collect, shows COLLECT; row 2, already collected, shows DONE.
        assertEquals(List.of("Pharaoh Slots", "REWARD:50gems", "GO", "REWARD:2000chips", "COLLECT", "DONE"),
                List.of(row(0, R.id.app_name).getText(), row(0, R.id.app_reward).getText(), row(0, R.id.app_btn).getText(),
                        row(1, R.id.app_reward).getText(), row(1, R.id.app_btn).getText(), row(2, R.id.app_btn).getText()));
        ImageView shown = mList.getChildAt(0).findViewById(R.id.app_image);
        shown.setImageDrawable(null);
        // Clears the image and waits for the layout to settle. A separate adapter over the first
        // offer then downloads into that view on its own thread; joining the thread before the
        // count check means exactly one download is recorded.
        await(() -> !shown.isLayoutRequested());
        AppAdapter adapter = new AppAdapter(shown.getContext(), R.layout.tracker_item, List.of(offer(0)));
        Thread download = new Thread(adapter.downloadImage(shown, 0));
        download.start();
        download.join();
        assertEquals(1, adapter.getDownloadImageCount());
    }

    @Test
    public void collectPaysOnce() throws Exception {
        showWall("collector");
        row(1, R.id.app_btn).performClick();
        await(() -> "DONE".equals(row(1, R.id.app_btn).getText().toString()));
        assertEquals(1, logs("MediaTrackerListener", "bonusType = 2, bonusCount = 2000").size());
        // A direct second claim of "1002" is refused, since the server pays only offers still at
        // status 1, so the bonus log keeps its single entry.
        TrackerManager.shareTrackerManager().integralWallClaim("1002", 1);
        await(() -> logs("TrackerManager", "claim of 1002 refused").size() == 1);
        assertEquals(1, logs("MediaTrackerListener", "bonusType").size());
    }

    @Test
    public void goOpensTheStoreOrElseTheOffersPage() throws Exception {
        AppActivity activity = showWall("goer");
        row(0, R.id.app_btn).performClick();
        // With no Play Store package installed, Go opens the offer's web page. Once
        // com.android.vending is installed, Go opens a market link carrying the referrer, aimed at
        // that package.
        assertEquals("https://example.com/pharaohslots", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        row(0, R.id.app_btn).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.pharaohslots&referrer=utm_source=pocket&utm_campaign=wall", market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
    }

    @Test
    public void restartReloadsAndCloseTellsTheListeners() throws Exception {
        showWall("returner");
        // The restart reloads the offers, which overwrites the local status change, since the
        // server still holds 1 for this user.
        offer(1).setStatus(5);
        controller.pause().stop().restart().start().resume();
        await(() -> offer(1).getStatus() == 1);
        mWall.findViewById(R.id.tracker_close).performClick();
        assertNull(mWall.getParent());
        assertEquals(1, logs("MediaTrackerListener", "onTrackerCloseListener").size());
    }

    @Test
    public void wallTakesTheRectangleOfTheOrientation() throws Exception {
        MediaTrackerManager.setHorizontalReck(100, 600, 1000, 40);
        MediaTrackerManager.setVerticalReck(20, 1000, 620, 60);
        showWall("portrait");
        // Portrait uses the vertical rectangle (20, 1000, 620, 60): width is 620 - 20 = 600,
        // height is 1000 - 60 = 940, the left margin is 20, the bottom margin is 60, anchored left
        // and bottom.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWall.getLayoutParams();
        assertEquals(List.of(600, 940, 20, 60, Gravity.LEFT | Gravity.BOTTOM),
                List.of(params.width, params.height, params.leftMargin, params.bottomMargin, params.gravity));
        // The landscape qualifier plus a new launch switch to the horizontal rectangle: 1000 - 100
        // = 900 wide, 600 - 40 = 560 high, with margins of 100 and 40.
        RuntimeEnvironment.setQualifiers("+land");
        showWall("landscape");
        params = (FrameLayout.LayoutParams) mWall.getLayoutParams();
        assertEquals(List.of(900, 560, 100, 40), List.of(params.width, params.height, params.leftMargin, params.bottomMargin));
    }
}
