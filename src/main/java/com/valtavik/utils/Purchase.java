/*
 * Keeps the purchase JSON and the signature exactly as received, since the signature covers that
 * string. The token is read once, at construction.
 */
package com.valtavik.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase: its JSON as the store signed it, the signature, and the token read from it. */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mToken;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// Prefers "token", then "purchaseToken"; with neither, the token is "", which consumeAsync
		// rejects. Malformed JSON throws from the constructor.
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getToken() {
		return mToken;
	}
}
