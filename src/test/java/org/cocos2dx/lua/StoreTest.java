/*
 * Exercises in-app billing against the host's PlayBillingService and checks what the game receives
 * through the "GameNative" log. It covers the inventory, the error dialog without Play services,
 * purchase results, refused consumption, receipt signatures, and billing setting up again after a
 * relaunch.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.valtavik.purchase.TNPlayStore;
import com.valtavik.utils.Purchase;
import com.valtavik.utils.Security;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

public class StoreTest extends AppTestBase {
    /**
     * A purchase that the billing service never reports as owned, so consuming it is refused; the
     * tests pair it with a signature that does not verify.
     */
    private static final String PURCHASE = "{\"productId\":\"coins_pack_100\",\"purchaseToken\":\"never-sold\"}";

    private String queryInventory(int times) throws Exception {
        TNPlayStore.createIAB("{\"SKU\":[\"coins_pack_100\",\"coins_pack_500\",\"\"]}");
        // Counts every onQueryInventory line logged so far in the test, so a second setup after a
        // relaunch waits for the count to reach 2.
        await(() -> nativeCalls("onQueryInventory").size() == times);
        return nativeCalls("onQueryInventory").get(times - 1);
    }

    @Test
    public void inventoryHasTheListedProducts() throws Exception {
        launch();
        String inventory = queryInventory(1);
        // Expects the two catalog products in request order and an empty Purchased list; the empty
        // SKU in the request yields no entry.
        assertTrue(inventory, inventory.matches("onQueryInventoryFinishedFromJava\\(\\{\"SKU\":\\[\\{\"productId\":\"coins_pack_100\".*"
                + "\\},\\{\"productId\":\"coins_pack_500\".*\\}\\]\\}, \\{\"Purchased\":\\[\\]\\}\\)"));
    }

    @Test
    public void withoutPlayServicesAnErrorDialogShows() throws Exception {
        // With the Play services package removed, createIAB must show the error dialog without any
        // looper run and must bind no service.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.gms");
        launch();
        TNPlayStore.createIAB("{\"SKU\":[\"coins_pack_100\"]}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(), shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
    }

    @Test
    public void purchaseBeforeTheInventoryLaunchesNothing() throws Exception {
        AppActivity activity = launch();
        TNPlayStore.purchaseProduct("coins_pack_100", "payload");
        // A condition that is already true still idles the main looper once, so work posted by
        // purchaseProduct runs before the check that no buy intent was started.
        await(() -> true);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void purchaseResultsReachTheGame() throws Exception {
        AppActivity activity = launch();
        queryInventory(1);
        TNPlayStore.purchaseProduct("coins_pack_100", "payload");
        // 10001 is the request code the buy intent is started with, and the results below are
        // delivered under it.
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, null); // no purchase pending now
        TNPlayStore.purchaseProduct("coins_pack_100", "payload");
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        // Only two failures are expected: the cancel gives -1005, the OK with nothing pending
        // gives nothing, and the OK whose signature does not verify gives -1003.
        assertEquals(List.of("onIabPurchaseFailed(-1005, User canceled.)", "onIabPurchaseFailed(-1003, Signature verification failed.)"),
                nativeCalls("onIab"));
    }

    @Test
    public void consumingWhatTheStoreNeverSoldFails() throws Exception {
        launch();
        queryInventory(1);
        // The billing service answers 8 to every consume, and the game gets that code with the
        // purchase JSON; a purchase lacking a purchaseToken fails with -1007 instead.
        TNPlayStore.checkFinishAndConsume("coins_pack_100", PURCHASE, "c2lnbmF0dXJl");
        awaitNative("onConsumeFailed(" + PURCHASE + ", 8, Error consuming purchase.)");
        String noToken = "{\"productId\":\"coins_pack_500\"}";
        TNPlayStore.consumeAllInvalidPurchases(List.of(new Purchase("inapp", noToken, "c2lnbmF0dXJl")));
        awaitNative("onConsumeFailed(" + noToken + ", -1007, Error consuming purchase.)");
    }

    @Test
    public void receiptsVerifyOnlyAgainstTheSigningKey() throws Exception {
        // A fresh RSA pair shows that verifyPurchase accepts a SHA1withRSA signature over the
        // exact JSON with the base64 X.509 public key. It rejects the same signature once the data
        // is altered, and verifyReceipt rejects the untouched pair.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(PURCHASE.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        assertTrue(Security.verifyPurchase(key, PURCHASE, signature));
        assertFalse(Security.verifyPurchase(key, PURCHASE.replace("100", "500"), signature));
        assertFalse(TNPlayStore.verifyReceipt(PURCHASE, signature));
    }

    @Test
    public void cleanupUnbindsAndALaterStartSetsUpAgain() throws Exception {
        launch();
        queryInventory(1);
        // The relaunch destroys the first activity, which must leave exactly one unbound service
        // connection, and billing must set up again for the new activity.
        launch();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        queryInventory(2);
    }
}
