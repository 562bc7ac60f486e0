/*
 * Every path except a verified signature logs and returns false; nothing is thrown to the caller.
 * The key goes from base64 to an X.509 spec to an RSA key, and the signature is checked over the
 * signed data's UTF-8 bytes.
 */
package com.valtavik.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks that the store signed a purchase: SHA1withRSA against the app's base64 X.509 public key. */
public class Security {
	private static final String TAG = "IABUtil/Security";

	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Any empty input fails before any cryptographic work runs.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing data.");
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return true;
			}
			Log.e(TAG, "Signature verification failed.");
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Purchase verification failed: " + e);
		}
		return false;
	}
}
