// Stand-in for Play Billing (not served here).
package com.android.billingclient.api;

public class ProductDetails {
}
