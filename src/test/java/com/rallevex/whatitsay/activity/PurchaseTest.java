/*
 * Drives the in-game shop against the billing helper in the stubs folder. Before opening the shop,
 * a test marks products as paid with IabHelper.pay or turns billing off. It then taps a product or
 * restore in the shop dialog and hands the buy screen's result back to the game activity. The
 * checks cover coins, the premium flag, the banner, toasts and the number of interstitials asked
 * for.
 */
package com.rallevex.whatitsay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.IabHelper;
import com.chartboost.sdk.Chartboost;
import com.rallevex.whatitsay.AppTestCase;
import com.rallevex.whatitsay.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The shop, from a tap on the coin count through PurchaseHelper to the billing stand-in.
 */
public class PurchaseTest extends AppTestCase {

	/**
	 * Coins arrive only if the product350 button requests exactly this id, because the billing
	 * helper reports a purchase as paid only for an sku in its owned set.
	 */
	private static final String COIN350 = "com.rallevex.whatitsay.coin350";
	private static final String PREMIUM = "com.rallevex.whatitsay.premium";

	private void pay(String sku) {
		IabHelper.pay(RuntimeEnvironment.getApplication(), sku);
	}

	private void shop(int item) {
		game.findViewById(R.id.tv_coin).performClick();
		idle(100);
		tapInDialog(item);
	}

	/** The next buy screen of the store that the game screen started, or null. */
	private Intent buyScreen() {
		ShadowActivity.IntentForResult started;
		// Skips any other activities started for result. Gives null once none are left, and
		// oneRequestAtATime relies on that.
		while ((started = shadowOf(game).getNextStartedActivityForResult()) != null) {
			if (IabHelper.ACTION_BUY.equals(started.intent.getAction())) {
				assertEquals(10001, started.requestCode);
				return started.intent;
			}
		}
		return null;
	}

	/** The store's buy screen closes and its result comes back to the game screen. */
	private void storeAnswers() {
		// RESULT_OK is sent even for unpaid products. Only the pay call decides whether
		// handleActivityResult reports success.
		shadowOf(game).receiveResult(buyScreen(), Activity.RESULT_OK, null);
		idle(100);
	}

	@Test
	public void anUnpaidPurchaseGivesNothing() {
		play();
		shop(R.id.product350);
		storeAnswers();
		assertEquals("The purchase was not completed.", toast());
		assertEquals(0, coins());
		assertFalse(store().isPremium());
	}

	/**
	 * The second buy fails without a second pay call, so this test expects the first purchase to
	 * have been consumed. A product stays owned until consumeAsync removes it.
	 */
	@Test
	public void paidCoinsAreAddedOnce() {
		play();
		pay(COIN350);
		shop(R.id.product350);
		storeAnswers();
		assertEquals(350, coins());
		assertEquals("350", text(R.id.tv_coin));
		shop(R.id.product350);
		storeAnswers();
		assertEquals("The purchase was not completed.", toast());
		assertEquals(350, coins());
	}

	@Test
	public void premiumHidesTheBannerAndTheNextGameScreenShowsNoAds() {
		play();
		assertEquals(View.VISIBLE, game.findViewById(R.id.addvertise).getVisibility());
		pay(PREMIUM);
		game.findViewById(R.id.llTvCoin).performClick();
		idle(100);
		tapInDialog(R.id.productPremium);
		storeAnswers();
		assertTrue(store().isPremium());
		assertEquals(View.GONE, game.findViewById(R.id.addvertise).getVisibility());
		controller.pause().stop().destroy();
		// The baseline is read after the first game screen is destroyed. Only asks made by the new
		// screen, through a level change, would raise the count.
		int asked = Chartboost.getInterstitialsAsked();
		play();
		assertEquals(View.GONE, game.findViewById(R.id.addvertise).getVisibility());
		solve("SUN");
		continueToNextLevel();
		type("BOOK");
		assertEquals(asked, Chartboost.getInterstitialsAsked());
	}

	@Test
	public void restoreGivesOwnedPremiumAndSaysWhenNothingIsOwned() {
		play();
		// Restore queries the inventory rather than starting a buy screen. The owned premium set
		// by pay is granted without storeAnswers.
		shop(R.id.btRestorePurchases);
		assertEquals("There is no purchase to restore.", toast());
		assertFalse(store().isPremium());
		pay(PREMIUM);
		shop(R.id.btRestorePurchases);
		assertTrue(store().isPremium());
		assertEquals(View.GONE, game.findViewById(R.id.addvertise).getVisibility());
	}

	@Test
	public void oneRequestAtATime() {
		play();
		shop(R.id.product350);
		// The first buy screen is still unanswered, so both the second product and restore are
		// refused.
		shop(R.id.product1000);
		assertTrue(toast().startsWith("Another purchase request is in progress."));
		shop(R.id.btRestorePurchases);
		assertTrue(toast().startsWith("Another purchase request is in progress."));
		storeAnswers();
		// Null shows that neither refused request started a buy screen of its own.
		assertNull(buyScreen());
	}

	@Test
	public void withoutBillingEveryRequestFails() {
		// Makes startSetup report failure, so both shop and restore fail before any buy screen.
		IabHelper.setUnavailable(RuntimeEnvironment.getApplication());
		play();
		shop(R.id.product350);
		assertTrue(toast().startsWith("Something went wrong."));
		shop(R.id.btRestorePurchases);
		assertTrue(toast().startsWith("Something went wrong."));
		assertNull(buyScreen());
	}
}
