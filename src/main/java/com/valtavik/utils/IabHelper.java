/*
 * Wraps the billing service's AIDL interface. startSetup binds the service and records whether
 * in-app billing is supported, and every other call throws IllegalStateException until that
 * succeeds. Inventory queries and consumption run the blocking service calls on a new thread and
 * post their results to the main thread. launchPurchaseFlow calls the service on the caller's
 * thread and keeps the request code, listener and item type, so that handleActivityResult can
 * finish the purchase. Purchase data is accepted only when Security verifies its signature against
 * the constructor's key, and dispose unbinds and resets the state.
 */
package com.valtavik.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaks Google Play's in-app billing v3 protocol to the Play Store's billing service: setup,
 * inventory queries, the purchase flow and consumption. Async results come on the main thread.
 */
public class IabHelper {
	// response codes of the billing service, then the helper's own
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * The helper also reports this code itself, when the bound service is null or binding fails.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The service never sends negative codes. IabResult treats any code but 0 as a failure.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Public, and written from onServiceConnected; it is true only when isBillingSupported
	 * answered 0.
	 */
	public boolean mSetupDone = false;

	private final Context mContext;
	private final String mSignatureBase64;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private String mDebugTag = "IabHelper";
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConn = null;
	/**
	 * These three fields describe the single pending purchase, and a new launch overwrites them.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept so that the binding is not tied to the calling
		// activity's life.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	/** Binds the billing service and checks that it supports in-app products. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The connection's callbacks come on the main thread after bindService returns. So the
		// listener hears of success, or of an unsupported service, later, not during this call.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					// asInterface gives null for a null binder; the response then stays at 3
					// (billing unavailable).
					if (mService != null) {
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "In-app billing is not available."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// When binding fails, the listener is called at once on the caller's thread, with code 3
		// and mSetupDone still false.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() {
		logDebug("Disposing.");
		// unbindService is skipped when binding failed or dispose already ran, since the
		// connection is then null.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		// After this, any call that checks setup throws until startSetup succeeds again.
		mSetupDone = false;
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/** Reads the owned purchases, each checked against the key, and, if asked, the skus' details. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Throws on the caller's thread, before any thread starts.
		checkSetupDone("queryInventory");
		new Thread(() -> {
			Inventory inv = new Inventory();
			int response;
			try {
				// Sku details are fetched only after the owned purchases succeed. A
				// RemoteException maps to -1001, and bad purchase JSON to -1002.
				response = queryPurchases(inv);
				if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
					response = querySkuDetails(inv, moreSkus);
				}
			} catch (RemoteException e) {
				response = IABHELPER_REMOTE_EXCEPTION;
			} catch (JSONException e) {
				response = IABHELPER_BAD_RESPONSE;
			}
			IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
					? "Inventory refresh successful." : "Error refreshing inventory.");
			// The listener gets the inventory even on failure, holding whatever was read before
			// the error.
			mMainHandler.post(() -> listener.onQueryInventoryFinished(result, inv));
		}).start();
	}

	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		// Pages through the owned items. Each bundle may carry a continuation token for the next
		// call, and the loop ends on a page without one.
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(owned);
			// A failing page ends the query with its code, and purchases from earlier pages stay
			// in inv.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < data.size(); ++i) {
				// Data and signatures are paired by index. An item whose signature fails is left
				// out and logged, but the query still returns OK.
				if (Security.verifyPurchase(mSignatureBase64, data.get(i), signatures.get(i))) {
					inv.mPurchases.add(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
				} else {
					logDebug("Purchase signature verification FAILED: " + data.get(i));
				}
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continueToken != null);
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException {
		// An empty sku list returns OK without calling the service.
		if (skus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		// A reply without DETAILS_LIST whose code is OK, or absent, is reported as -1002, so the
		// caller never sees success with no details.
		if (!details.containsKey("DETAILS_LIST")) {
			int response = getResponseCode(details);
			return response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response;
		}
		for (String json : details.getStringArrayList("DETAILS_LIST")) {
			inv.mSkuDetails.add(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** Asks the service for a buy intent and starts it; its result comes to handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		IabResult failure;
		try {
			// Runs the service call on the caller's thread; extraData is passed through as the
			// developer payload.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Set before the intent starts, so that handleActivityResult can match the result
				// to this request.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				mPurchasingItemType = itemType;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			failure = new IabResult(response, "Unable to buy item");
		} catch (IntentSender.SendIntentException e) {
			// The listener is cleared, so a later activity result for this request code is
			// ignored.
			mPurchaseListener = null;
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// Every failure is reported at once, on the caller's thread, with a null purchase.
		listener.onIabPurchaseFinished(failure, null);
	}

	/** False for a request that is not the pending purchase; else tells its listener how it ended. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result matches only the last request code, and only while a listener is waiting.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared before it is called, so each purchase is reported once and a
		// repeated result returns false.
		mPurchaseListener = null;
		Purchase purchase = null;
		IabResult result;
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else {
			// A missing RESPONSE_CODE extra counts as OK, see getResponseCode.
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (purchaseData == null || dataSignature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
			} else if (!Security.verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					// The item type is the one stored by launchPurchaseFlow, not read from the
					// reply.
					purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase finished: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Consumes the purchase by its token. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		new Thread(() -> {
			int response;
			try {
				// An empty token, which Purchase gives when the JSON had neither token field,
				// fails with -1007 without calling the service.
				response = purchase.getToken().isEmpty() ? IABHELPER_MISSING_TOKEN
						: mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			} catch (RemoteException e) {
				response = IABHELPER_REMOTE_EXCEPTION;
			}
			IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
					? "Successful consume." : "Error consuming purchase.");
			mMainHandler.post(() -> listener.onConsumeFinished(purchase, result));
		}).start();
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private static int getResponseCode(Bundle b) {
		// A null bundle and a missing key both count as OK (0). The code is read through Number,
		// so any numeric type is accepted.
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(mDebugTag, msg);
		}
	}
}
