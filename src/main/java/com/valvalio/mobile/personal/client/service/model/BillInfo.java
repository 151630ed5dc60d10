/*
 * Pairs a month with a paid fee, both Strings; unlike several sibling models it is not
 * Serializable.
 */
package com.valvalio.mobile.personal.client.service.model;

public class BillInfo {
	private String month;
	private String payFee;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getPayFee() {
		return payFee;
	}

	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}
}
