/*
 * Stand-in for the gfan payment SDK's PaymentInfo: what a payment is for, carried to
 * PaymentsActivity as an Intent extra.
 */
package com.gfan.sdk.payment;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
	private final String name;
	private final String description;
	private final int price;
	private final String payCode;

	public PaymentInfo(String name, String description, int price, String payCode) {
		this.name = name;
		this.description = description;
		this.price = price;
		this.payCode = payCode;
	}
}
