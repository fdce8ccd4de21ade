/*
 * Stand-in for Google Play in-app billing; no store is reached. Setup succeeds unless a test has
 * called setUnavailable. A purchase starts the store's buy screen for result, and that result
 * reports the product paid only when a test's own call to pay has paid it. What is paid and not
 * consumed is owned. The state lives in this device's preferences.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	public static final String ACTION_BUY = "com.android.vending.billing.BUY";
	private static final String KEY_OWNED = "owned";
	private static final String KEY_UNAVAILABLE = "unavailable";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	private SharedPreferences store;
	private int purchaseRequestCode;
	private String pendingSku;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context) {
		store = prefs(context);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
	}

	/** A test's own call: the player pays for this product. */
	public static void pay(Context context, String sku) {
		SharedPreferences sp = prefs(context);
		Set<String> owned = owned(sp);
		owned.add(sku);
		sp.edit().putStringSet(KEY_OWNED, owned).commit();
	}

	/** A test's own call: this device has no store, so setup fails. */
	public static void setUnavailable(Context context) {
		prefs(context).edit().putBoolean(KEY_UNAVAILABLE, true).commit();
	}

	private static Set<String> owned(SharedPreferences sp) {
		return new HashSet<String>(sp.getStringSet(KEY_OWNED, new HashSet<String>()));
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		boolean available = !store.getBoolean(KEY_UNAVAILABLE, false);
		listener.onIabSetupFinished(new IabResult(available,
				available ? "Setup successful." : "Billing service unavailable on device."));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		purchaseRequestCode = requestCode;
		pendingSku = sku;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_BUY).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || pendingSku == null) {
			return false;
		}
		String sku = pendingSku;
		pendingSku = null;
		if (owned(store).contains(sku)) {
			purchaseListener.onIabPurchaseFinished(new IabResult(true, "Purchase successful."),
					new Purchase(sku));
		} else {
			purchaseListener.onIabPurchaseFinished(new IabResult(false, "Not paid."), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		Set<String> owned = owned(store);
		boolean consumed = owned.remove(purchase.getSku());
		store.edit().putStringSet(KEY_OWNED, owned).commit();
		listener.onConsumeFinished(purchase, new IabResult(consumed,
				consumed ? "Consumed." : "Item not owned."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refreshed."),
				new Inventory(owned(store)));
	}
}
