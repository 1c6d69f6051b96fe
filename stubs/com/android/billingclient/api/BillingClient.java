// Stand-in for Play Billing's client (billing is not served here): a store that holds only the
// purchases a test hands it through ownPurchase(), and whose buying flow always answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchases live in one static list that only ownPurchase fills. Every listener is called at once
 * on the calling thread, whereas Play Billing asks the Play store asynchronously.
 */
public class BillingClient {
	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
	}

	public static final class ProductType {
		public static final String INAPP = "inapp";
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	private static final List<Purchase> owned = new ArrayList<>();
	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	/** For tests: the store now holds this paid, unconsumed purchase. */
	public static void ownPurchase(Purchase purchase) {
		owned.add(purchase);
	}

	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public boolean isReady() {
		return ready;
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
		responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
		owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
		responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
		List<ProductDetails> details = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.products) {
			details.add(new ProductDetails());
		}
		responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
	}

	/**
	 * Reports a cancel at once instead of opening Play's purchase screen.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED);
		listener.onPurchasesUpdated(result, null);
		return result;
	}
}
