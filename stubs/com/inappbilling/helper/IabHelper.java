/*
 * Stand-in for the in-app billing helper and Google Play's billing service behind it, which can't
 * be had here. The store answers unpaid: it sells nothing, nothing is owned and a purchase ends
 * as not bought, unless a test's own call adds a product (addProduct) or lets purchases be paid
 * (setPaying). A purchase starts the store's activity for a result and ends when that result
 * comes back through handleActivityResult.
 */
package com.inappbilling.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final String ACTION_PURCHASE = "com.inappbilling.helper.PURCHASE";

	private static final Map<String, SkuDetails> products = new LinkedHashMap<String, SkuDetails>();
	private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	private static boolean paying = false;
	private static int orders = 0;

	private int purchaseRequestCode = -1;
	private String purchaseSku;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static void addProduct(SkuDetails product) {
		products.put(product.getSku(), product);
	}

	public static void setPaying(boolean pay) {
		paying = pay;
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * Succeeds at once; the library first binds to the billing service and reports when connected.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		for (Purchase p : owned.values()) {
			inv.purchases.put(p.getSku(), p);
		}
		if (querySkuDetails) {
			for (String sku : moreSkus) {
				if (products.containsKey(sku)) {
					inv.skuDetails.put(sku, products.get(sku));
				}
			}
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		purchaseRequestCode = requestCode;
		purchaseSku = sku;
		purchaseListener = listener;
		// Starts a plain activity with this action; the library instead gets a buy intent from the
		// billing service and starts it as an intent sender.
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode) {
			return false;
		}
		purchaseRequestCode = -1;
		// The returned intent is ignored; the library reads and signature-checks the purchase in
		// it.
		if (resultCode == Activity.RESULT_OK && paying && products.containsKey(purchaseSku)) {
			Purchase purchase = new Purchase("order." + (++orders), purchaseSku);
			owned.put(purchaseSku, purchase);
			purchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else {
			purchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"Purchase not paid"), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		owned.remove(purchase.getSku());
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku()));
	}

	public void dispose() {
	}
}
