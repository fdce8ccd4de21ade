/*
 * Wraps an IabHelper for GameActivity. Setup starts in the constructor. purchase opens a buy flow
 * whose result must be passed through onActivityResult into handleActivityResult, and
 * queryInventory restores premium. isPurchaseOnProgress is raised by each request and cleared by
 * the listener that ends it: the purchase listener on failure or premium, the consume listener for
 * coin packs, and the inventory listener for restores. Coins and the premium flag are written to
 * PersistenceManager, and the activity is then told to refresh its coin count or hide its ad.
 */
package com.rallevex.whatitsay.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.rallevex.whatitsay.util.PersistenceManager;

/**
 * Runs the in-app purchases of the game screen, one request at a time. Coin packs are named
 * "...coinN" and add N coins once paid, after which they are consumed so they can be bought
 * again. Premium stays owned, hides the banner and can be restored.
 */
public class PurchaseHelper {

	/**
	 * The request code given to launchPurchaseFlow, by which handleActivityResult recognises the
	 * purchase result.
	 */
	static final int RC_REQUEST = 10001;
	private static final String SKU_PREMIUM = "com.rallevex.whatitsay.premium";
	private static final String SKU_COIN_PREFIX = "com.rallevex.whatitsay.coin";

	private GameActivity activity;
	private PersistenceManager persistenceManager;
	private IabHelper iabHelper;
	/**
	 * Written only by the setup callback; it stays false if setup fails.
	 */
	private boolean isIabSetup = false;
	private boolean isPurchaseOnProgress = false;

	public PurchaseHelper(GameActivity activity, PersistenceManager persistenceManager) {
		this.activity = activity;
		this.persistenceManager = persistenceManager;
		iabHelper = new IabHelper(activity);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				isIabSetup = result.isSuccess();
				if (!isIabSetup) {
					Log.d(PurchaseHelper.class.getSimpleName(), result.getMessage());
				}
			}
		});
	}

	public boolean isIabSetup() {
		return isIabSetup;
	}

	public boolean isPurchaseOnProgress() {
		return isPurchaseOnProgress;
	}

	public void purchase(String sku) {
		// Raised before the flow opens and lowered only by one of the listeners, so it covers the
		// whole time the flow is open.
		isPurchaseOnProgress = true;
		iabHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, purchaseFinishedListener);
	}

	public void queryInventory() {
		isPurchaseOnProgress = true;
		iabHelper.queryInventoryAsync(gotInventoryListener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private void setPremium() {
		persistenceManager.setPremium(true);
		activity.hideAd();
	}

	private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				isPurchaseOnProgress = false;
				Toast.makeText(activity, "The purchase was not completed.",
						Toast.LENGTH_LONG).show();
			} else if (purchase.getSku().equals(SKU_PREMIUM)) {
				isPurchaseOnProgress = false;
				setPremium();
				Toast.makeText(activity, "Thank you! Ads are gone.",
						Toast.LENGTH_LONG).show();
			} else {
				// Any SKU other than premium is taken as a coin pack and consumed; the flag stays
				// raised until the consume finishes.
				iabHelper.consumeAsync(purchase, consumeFinishedListener);
			}
		}
	};

	private IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Cleared even when the consume fails, in which case no coins are added.
			isPurchaseOnProgress = false;
			if (result.isSuccess()) {
				// The coin count is the SKU text after the prefix: com.rallevex.whatitsay.coin100
				// gives 100. A suffix that is not a number throws NumberFormatException.
				int coins = Integer.parseInt(purchase.getSku().substring(SKU_COIN_PREFIX.length()));
				persistenceManager.setCoinAmount(persistenceManager.getCoinAmount() + coins);
				activity.updateCoinStatus();
			}
		}
	};

	private IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			isPurchaseOnProgress = false;
			// A failed query gets the same message as an account without premium.
			if (result.isSuccess() && inventory.hasPurchase(SKU_PREMIUM)) {
				setPremium();
				Toast.makeText(activity, "Premium restored.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, "There is no purchase to restore.",
						Toast.LENGTH_LONG).show();
			}
		}
	};
}
