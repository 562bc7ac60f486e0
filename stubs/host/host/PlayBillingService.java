/*
 * Stand-in for Google Play's billing service (the Play Store app, not to be had here), with a small
 * catalog of its own. It answers unpaid: nothing is ever bought, so nobody owns a purchase and none
 * can be consumed.
 */
package host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {
    private static final Map<String, String> CATALOG = Map.of(
            "coins_pack_100", "{\"productId\":\"coins_pack_100\",\"type\":\"inapp\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"100 Coins\"}",
            "coins_pack_500", "{\"productId\":\"coins_pack_500\",\"type\":\"inapp\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\",\"title\":\"500 Coins\"}");
    private final Context mContext;

    public PlayBillingService(Context context) {
        mContext = context;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? 0 : 3; // OK, else billing unavailable
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (CATALOG.containsKey(sku)) details.add(CATALOG.get(sku));
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!CATALOG.containsKey(sku)) return response(4); // item unavailable
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
        Bundle bundle = response(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /**
     * Play returns the purchases the user owns, with an INAPP_PURCHASE_ITEM_LIST of their SKUs;
     * this stub always returns both lists empty and no item list.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Play answers 0 and consumes an owned purchase; this stub answers 8 for every token.
        return 8; // item not owned
    }
}
