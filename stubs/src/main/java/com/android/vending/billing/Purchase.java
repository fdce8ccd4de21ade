/*
 * Stand-in for Google Play in-app billing: one paid product.
 */
package com.android.vending.billing;

public class Purchase {

	private String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
