// Stand-in for Play Billing (not served here): a purchase read from its original JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Built from the JSON alone, whereas Play Billing's Purchase also takes the signature.
 */
public class Purchase {
	public static final class PurchaseState {
		public static final int PURCHASED = 1;
	}

	private final String originalJson;
	private final JSONObject json;

	public Purchase(String originalJson) throws JSONException {
		this.originalJson = originalJson;
		this.json = new JSONObject(originalJson);
	}

	public int getPurchaseState() {
		return json.optInt("purchaseState");
	}

	public ArrayList<String> getSkus() {
		ArrayList<String> skus = new ArrayList<>();
		skus.add(json.optString("productId"));
		return skus;
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return originalJson;
	}
}
