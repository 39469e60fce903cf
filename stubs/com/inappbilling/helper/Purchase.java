/*
 * Stand-in for the in-app billing helper's record of one purchase.
 */
package com.inappbilling.helper;

public class Purchase {
	private final String orderId;
	private final String sku;

	public Purchase(String orderId, String sku) {
		this.orderId = orderId;
		this.sku = sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}
}
