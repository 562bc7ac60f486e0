/*
 * Robolectric tests that launch the activity and check what the managers leave behind. They cover
 * install source and campaign stored from deep, app and deferred links, the AppsFlyer purchase
 * event, the Tapjoy connection, banner and interstitial visibility and events, and the order of
 * video ad callbacks.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.AdView;
import com.norvolio.games.casino.AppsFlyerManager;
import com.norvolio.games.casino.TapjoyManager;
import com.valtavik.ad.AdmobManager;
import com.valtavik.ad.VunglePlugin;
import com.valtavik.utils.CommonFunction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class AdsAndLinksTest extends AppTestBase {
    /**
     * Reads the same preference file that CommonFunction writes to.
     */
    private final SharedPreferences mPrefs = RuntimeEnvironment.getApplication().getSharedPreferences(CommonFunction.PREFS_NAME, 0);

    private List<String> install() {
        // Arrays.asList is used rather than List.of because a missing key gives null, which
        // List.of rejects.
        return Arrays.asList(mPrefs.getString("InstallSource", null), mPrefs.getString("InstallCampain", null));
    }

    @Test
    public void deepLinksStoreInstallSourceAndCampaign() throws Exception {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("luckyocasino://facebook/spring")));
        // From a scheme link, the host is expected as the source and the first path segment as the
        // campaign.
        assertEquals(List.of("facebook", "spring"), install());
        Bundle appLinkData = new Bundle();
        appLinkData.putString("target_url", "luckyocasino://google/summer");
        // The app link bundle's target_url is expected to win over the intent's https data.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/pocket")).putExtra("al_applink_data", appLinkData));
        assertEquals(List.of("google", "summer"), install());
        // Cleared so that the null campaign below can only mean none was stored for a link without
        // a path.
        mPrefs.edit().clear().commit();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("luckyocasino://twitter")));
        assertEquals(Arrays.asList("twitter", null), install());
        AppLinkData.setDeferredTargetUri(Uri.parse("luckyocasino://tiktok/autumn"));
        // The deferred link arrives in the background, so the test polls instead of asserting at
        // once.
        launch();
        await(() -> install().equals(List.of("tiktok", "autumn")));
        // Reset so that no deferred link remains for the next launch.
        AppLinkData.setDeferredTargetUri(null);
        launch();
        await(() -> logs("AppLinks", "AppActivity Deep Link fetchDeferredAppLinkData: empty").size() == 4);
    }

    @Test
    public void purchaseEventsReachAppsFlyer() {
        launch();
        AppsFlyerManager.setCustomerUserId("player-42");
        AppsFlyerManager.trackPurchaseEvent("coins_pack_100", "0.99");
        // Exactly one tracking start is expected, with the package and the key it logged.
        assertEquals(1, logs("AppsFlyerLib", "sendTracking app=slot.machines.games.slots.pocket devKey=YOUR_APPSFLYER_DEV_KEY").size());
        String event = logs("AppsFlyerLib", "trackEvent af_purchase").get(0);
        // The customer user id set before the event must be attached to it.
        assertTrue(event, event.endsWith(" user=player-42"));
        // The event's JSON must carry the content type, the sku, the revenue string and USD
        // currency.
        for (String value : new String[] { "\"af_content_type\":\"100\"", "\"af_content_id\":\"coins_pack_100\"",
                "\"af_revenue\":\"0.99\"", "\"af_currency\":\"USD\"" }) {
            assertTrue(value, event.contains(value));
        }
    }

    @Test
    public void tapjoyConnectsWithThePocketKeys() {
        launch();
        // The pocket channel's app id is expected in the connect log.
        assertEquals(1, logs("TapjoyConnect", "connect slot.machines.games.slots.pocket as YOUR_TAPJOY_APP_ID_7: true").size());
        TapjoyManager.requestTapjoyConnect();
        assertEquals(1, logs("TapjoyManager", "connected = TRUE").size());
    }

    @Test
    public void bannerLoadsHiddenAndToggles() throws Exception {
        ViewGroup content = launch().findViewById(android.R.id.content);
        AdmobManager.initBannerAd();
        // The banner is expected as the last child added to the content view, and GONE until
        // shown.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof AdView && banner.getVisibility() == View.GONE);
        // Showing waits for the native loaded event (code 1).
        awaitNative("sendAdEvent(1, Banner loaded)");
        AdmobManager.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdmobManager.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsOnlyOnceLoaded() throws Exception {
        launch();
        AdmobManager.initInterstitialAd();
        AdmobManager.showInterstitialAd();
        // Showing before the load event must open nothing.
        assertEquals(List.of(), logs("AdmobInterstitialViewListener", "AdmobInterstitialViewListener onAdOpened"));
        awaitNative("sendAdEvent(1, Interstitial loaded)");
        AdmobManager.showInterstitialAd();
        // After loading, showing must end with the closed event (code 3).
        awaitNative("sendAdEvent(3, Interstitial closed)");
    }

    @Test
    public void videoAdPlaysOncePerCachedAd() throws Exception {
        launch();
        await(VunglePlugin::isAdPlayAble);
        VunglePlugin.playAd();
        // Called right after the first play, this call finds no cached ad and yields
        // onVungleUnavailable.
        VunglePlugin.playAd(true, false, true, "player-42", "lobby");
        // The pause and resume go through the activity, which forwards them to the plugin.
        controller.pause().resume();
        await(VunglePlugin::isAdPlayAble);
        VunglePlugin.playAd(true, false, true, "player-42", "lobby");
        String played = "onVungleStarted() onVungleViewed(true) onVungleFinished() onVungleChange(false)";
        // The expected trace: playable, one full play, unavailable for the second call, playable
        // again, then one more full play.
        assertEquals("onVungleChange(true) " + played + " onVungleUnavailable() onVungleChange(true) " + played,
                String.join(" ", nativeCalls("onVungle")));
    }
}
