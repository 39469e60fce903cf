/*
 * Stand-in for the in-app billing helper's description of one product in the store.
 */
package com.inappbilling.helper;

public class SkuDetails {
	private final String sku;
	private final String price;
	private final long priceAmountMicros;
	private final String priceCurrencyCode;
	private final String title;
	private final String description;

	/**
	 * Built from plain fields here; the helper's own class parses the store's JSON for the
	 * product.
	 */
	public SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode,
			String title, String description) {
		this.sku = sku;
		this.price = price;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
		this.title = title;
		this.description = description;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
