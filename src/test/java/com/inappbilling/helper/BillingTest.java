/*
 * Robolectric tests that drive billing the way the native side does. Each call goes in through
 * fromNative, and the answers are read back from told and lastTold. Store products and the paying
 * switch are set on IabHelper before or during a test, and storeAnswers plays the part of the
 * store's purchase screen.
 */
package com.inappbilling.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.nordadex.piratelegends.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BillingTest extends GameTestBase {

	private static JSONObject item(String sku) throws Exception {
		return new JSONObject().put("storeIDentificator", sku);
	}

	/** The store's activity answers the purchase flow it was started for. */
	private void storeAnswers(int resultCode) {
		// Takes the activity that was started for a result, checks that it is the purchase flow,
		// and feeds resultCode back to the game activity.
		Intent purchase = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(IabHelper.ACTION_PURCHASE, purchase.getAction());
		shadowOf(game).receiveResult(purchase, resultCode, null);
	}

	@Test
	public void theStoresProductsReachTheNativeSideInOneString() throws Exception {
		IabHelper.addProduct(new SkuDetails("toes_pack_small", "$0.99", 990000, "USD", "Small pack", "50 toes"));
		IabHelper.addProduct(new SkuDetails("toes_pack_large", "$4.99", 4990000, "USD", "Large pack", ""));
		launchReady();
		fromNative("requestProductsWithCompletion", null);
		// The test expects each product as six fields joined by '|', with products joined by ';'
		// and a closing newline. The empty description comes out as -1, and the titles come out
		// upper-cased.
		assertTrue(told(), told().contains("native: requestProductsWithCompletion "
				+ "toes_pack_small|$0.99|50 toes|SMALL PACK|-1|-1;toes_pack_large|$4.99|-1|LARGE PACK|-1|-1\n"));
		// Both products are priced in USD, and the currency kept is that of the last product.
		assertEquals("USD", BillingManager.CURRENCY_STRING);
	}

	@Test
	public void withNoProductsNothingIsSent() throws Exception {
		launchReady();
		fromNative("requestProductsWithCompletion", null);
		// With no products, the request gets no answer at all.
		assertFalse(told().contains("native: requestProductsWithCompletion"));
	}

	@Test
	public void anUnpaidPurchaseFailsAndAPaidOneSucceeds() throws Exception {
		IabHelper.addProduct(new SkuDetails("toes_pack_small", "$0.99", 990000, "USD", "Small pack", "50 toes"));
		launchReady();
		online();
		fromNative("requestBuyProductIdentifier", item("toes_pack_small"));
		// The purchase flow starts asynchronously, so the test waits for its activity before
		// answering.
		waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
		storeAnswers(Activity.RESULT_OK);
		// RESULT_OK alone is not a payment: until setPaying(true) the purchase still fails.
		assertFalse(lastTold("ResponseBuyProductIdentifier").getBoolean("success"));

		IabHelper.setPaying(true);
		fromNative("buySkuItem", item("toes_pack_small").put("item_sku", "toes_pack_small"));
		storeAnswers(Activity.RESULT_OK);
		JSONObject bought = lastTold("ResponseBuyProductIdentifier");
		assertTrue(bought.getBoolean("success"));
		assertEquals("toes_pack_small", bought.getString("storeIDentificator"));

		// the bought item was consumed: nothing is owned afterwards
		fromNative("requestRestoreProductIdentifier", item("toes_pack_small").put("isOne", "1"));
		assertFalse(lastTold("ResponseRestoreProductIdentifier").getBoolean("success"));
	}

	@Test
	public void offlineThePurchaseEndsInTheDialogThenFails() throws Exception {
		launchReady();
		fromNative("requestBuyProductIdentifier", item("toes_pack_small"));
		// Without online(), the game shows a dialog ending in 'to buy items.' instead of starting
		// the purchase, and it answers nothing until the dialog is closed.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("to buy items."));
		assertNull(lastTold("ResponseBuyProductIdentifier"));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// Pressing the positive button answers the purchase as failed.
		assertFalse(lastTold("ResponseBuyProductIdentifier").getBoolean("success"));
	}

	@Test
	public void restoresAnswerTheOwnedItemsAndCloseTheLoadingDialog() throws Exception {
		launchReady();
		fromNative("requestRestoreProductIdentifier", new JSONObject().put("isOne", "0"));
		JSONObject all = lastTold("ResponseRestoreProductIdentifier");
		assertTrue(all.getBoolean("success"));
		// isOne 0 asks for every owned item; nothing is owned, so success is true with an empty
		// list.
		assertEquals(0, all.getJSONArray("list").length());
		// The last dialog shown is closed once the answer has been sent.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		fromNative("requestRestoreProductIdentifier", item("hero_1").put("isOne", "1"));
		JSONObject one = lastTold("ResponseRestoreProductIdentifier");
		assertEquals("hero_1", one.getString("storeIDentificator"));
		// isOne 1 asks for a single item; hero_1 is not owned, so the answer carries its id and
		// success false.
		assertFalse(one.getBoolean("success"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void consumeAllReportsTheBatch() throws Exception {
		launchReady();
		fromNative("callConsumeAll", null);
		// The consume answer is asynchronous, so the test waits for it; with nothing owned, the
		// empty batch is reported.
		waitForTold("ResponseBatchProductIdentifier");
		JSONObject batch = lastTold("ResponseBatchProductIdentifier");
		assertTrue(batch.getBoolean("success"));
		assertEquals(0, batch.getJSONArray("list").length());
	}

	@Test
	public void destroyDisposesTheHelper() throws Exception {
		launchReady();
		assertTrue(BillingManager.getInstance().mHelper != null);
		controller.pause().stop().destroy();
		// Destroying the activity is expected to drop the helper.
		assertNull(BillingManager.getInstance().mHelper);
	}
}
