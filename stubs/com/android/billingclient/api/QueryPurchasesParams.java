// Stand-in for Play Billing (not served here).
package com.android.billingclient.api;

/**
 * Ignores the product type it is given.
 */
public class QueryPurchasesParams {
	public static final class Builder {
		public Builder setProductType(String productType) {
			return this;
		}

		public QueryPurchasesParams build() {
			return new QueryPurchasesParams();
		}
	}

	public static QueryPurchasesParams.Builder newBuilder() {
		return new Builder();
	}
}
