/*
 * Stand-in for Google Play in-app billing: the products the player owns.
 */
package com.android.vending.billing;

import java.util.Set;

public class Inventory {

	private Set<String> owned;

	public Inventory(Set<String> owned) {
		this.owned = owned;
	}

	public boolean hasPurchase(String sku) {
		return owned.contains(sku);
	}
}
