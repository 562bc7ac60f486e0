/*
 * Collects the details and verified purchases that IabHelper adds through the package-private
 * lists. The getters return copies, so callers cannot change the inventory through them.
 */
package com.valtavik.utils;

import java.util.ArrayList;
import java.util.List;

/** What an inventory query found: the products' details and the owned purchases. */
public class Inventory {
	final List<SkuDetails> mSkuDetails = new ArrayList<SkuDetails>();
	final List<Purchase> mPurchases = new ArrayList<Purchase>();

	public List<SkuDetails> getAllSkuDetails() {
		return new ArrayList<SkuDetails>(mSkuDetails);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
