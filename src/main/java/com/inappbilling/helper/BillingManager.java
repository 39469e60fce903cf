/*
 * Drives the store's billing helper for the game and reports each outcome back to GoPirates. init
 * must run first: it builds mHelper and, once setup succeeds, loads the products named in the
 * product_ids resource into the shared list. buy, the two restores and callConsumeAll each start
 * an asynchronous store call, and its listener later calls one handler on the activity. The
 * activity must pass its activity results through handleActivityResult so that purchase flows can
 * finish.
 */
package com.inappbilling.helper;

import android.app.ProgressDialog;
import android.content.Intent;

import com.nordadex.piratelegends.GoPirates;
import com.nordadex.piratelegends.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Single shared instance that drives the billing helper for the game: the store's products, the
 * purchase flow, restores and consumption, each answered back through GoPirates.
 */
public class BillingManager {
	/**
	 * Request code that launchPurchaseFlow attaches to the store's activity; handleActivityResult
	 * lets mHelper pick out that activity's result by this code.
	 */
	private static final int RC_REQUEST = 10001;
	/**
	 * Currency code of the last listed product the store knew, in product_ids order. It stays
	 * empty until a product query succeeds with at least one product.
	 */
	public static String CURRENCY_STRING = "";

	private static BillingManager instance;
	public IabHelper mHelper;
	private GoPirates activity;
	/**
	 * Written only by queryProducts: cleared and refilled on each successful query, and left as it
	 * was when a query fails.
	 */
	private final ArrayList<MyPurchase> list = new ArrayList<MyPurchase>();

	public static BillingManager getInstance() {
		if (instance == null) {
			instance = new BillingManager();
		}
		return instance;
	}

	/**
	 * Returns the live list rather than a copy, so callers see later refills.
	 */
	public ArrayList<MyPurchase> getList() {
		return list;
	}

	public void init(GoPirates activity) {
		this.activity = activity;
		mHelper = new IabHelper(activity, GoPirates.BASE_64);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// When setup fails no query runs, so the product list stays empty.
				if (result.isSuccess()) {
					queryProducts();
				}
			}
		});
	}

	private void queryProducts() {
		final List<String> skus = Arrays.asList(activity.getResources().getStringArray(R.array.product_ids));
		mHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				if (result.isFailure()) {
					return;
				}
				list.clear();
				for (String sku : skus) {
					SkuDetails details = inv.getSkuDetails(sku);
					// The store returns no details for ids it does not know, and those ids are
					// skipped; the list keeps product_ids order.
					if (details != null) {
						list.add(new MyPurchase(details));
						CURRENCY_STRING = details.getPriceCurrencyCode();
					}
				}
			}
		});
	}

	public void buy(String sku, final JSONObject obj) {
		mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// A successful purchase is consumed at once so the same item can be bought again.
				// Nothing waits for the consume to finish or checks its outcome.
				if (result.isSuccess()) {
					mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
						@Override
						public void onConsumeFinished(Purchase purchase, IabResult result) {
						}
					});
				}
				// Runs for success and failure alike, right after the consume is started rather
				// than after it ends.
				activity.handleBuyItem(result, purchase, obj);
			}
		}, "");
	}

	/**
	 * True when the result belonged to a purchase flow of the billing helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// False until init has built mHelper.
		return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void handleRestore(final JSONObject obj, final ProgressDialog pd) {
		mHelper.queryInventoryAsync(false, null, new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				// The && short-circuits, so the inventory is read only when the query succeeded,
				// and a failure reports the item as not owned. optString gives an empty id when
				// storeIDentificator is missing.
				activity.handleRestore(obj,
						result.isSuccess() && inv.hasPurchase(obj.optString("storeIDentificator")), pd);
			}
		});
	}

	public void handleRestoreArray(JSONObject obj, final ProgressDialog pd) {
		mHelper.queryInventoryAsync(false, null, new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				// null tells the activity that the query failed; an empty list means it succeeded
				// with nothing owned.
				ArrayList<String> skus = null;
				if (result.isSuccess()) {
					skus = new ArrayList<String>();
					for (Purchase p : inv.getAllPurchases()) {
						skus.add(p.getSku());
					}
				}
				activity.handleRestoreArray(skus, pd);
			}
		});
	}

	/**
	 * Consumes everything owned, then reports the consumed skus, one each, to the game.
	 */
	public void callConsumeAll() {
		mHelper.queryInventoryAsync(false, null, new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				if (result.isFailure()) {
					activity.handleBatchItems(null, null);
					return;
				}
				final List<Purchase> owned = inv.getAllPurchases();
				final JSONArray names = new JSONArray();
				final JSONArray quantities = new JSONArray();
				// With nothing owned, the empty arrays are reported here. The loop below then
				// starts no consume, so the listener never runs and no second report follows.
				if (owned.isEmpty()) {
					activity.handleBatchItems(names, quantities);
				}
				IabHelper.OnConsumeFinishedListener consumed = new IabHelper.OnConsumeFinishedListener() {
					// Counts the answers still due. Each consume answers once, failed or not, and
					// the report goes out when the count reaches zero. Example: with three items
					// owned and one consume failing, names gets two skus and the report follows
					// the third answer.
					private int left = owned.size();

					@Override
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						if (result.isSuccess()) {
							names.put(purchase.getSku());
							// Each consumed sku counts as one unit.
							quantities.put(1);
						}
						if (--left == 0) {
							activity.handleBatchItems(names, quantities);
						}
					}
				};
				for (Purchase p : owned) {
					mHelper.consumeAsync(p, consumed);
				}
			}
		});
	}

	/**
	 * One product of the store. The store gives no original price or discount: those stay empty
	 * and 0.
	 */
	public static class MyPurchase {
		private final String id;
		private final String cost;
		private final String description;
		private final String title;
		private final String costOriginOn = "";
		private final int percentOff = 0;
		private final double rightCostOrigin;

		MyPurchase(SkuDetails details) {
			id = details.getSku();
			cost = details.getPrice();
			description = details.getDescription();
			title = details.getTitle();
			// The store gives the price in millionths, so 990000 micros becomes 0.99.
			rightCostOrigin = details.getPriceAmountMicros() / 1000000.0;
		}

		public String getId() {
			return id;
		}

		public String getCost() {
			return cost;
		}

		public String getDescription() {
			return description;
		}

		public String getTitle() {
			return title;
		}

		public String getCostOriginOn() {
			return costOriginOn;
		}

		public int getPercentOff() {
			return percentOff;
		}

		public double getRightCostOrigin() {
			return rightCostOrigin;
		}
	}
}
