/*
 * Stores a product's details JSON as one unparsed string.
 */
package com.valtavik.utils;

/** One product's details, as the billing service's JSON. */
public class SkuDetails {
	private final String mJson;

	public SkuDetails(String json) {
		mJson = json;
	}

	public String getJson() {
		return mJson;
	}
}
