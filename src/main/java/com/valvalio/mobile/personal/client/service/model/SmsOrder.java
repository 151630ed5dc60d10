/*
 * Holds one message record, namely start time, opposite number, call type, info type, product
 * name, discount fee and charge, as private Strings with getters and setters and no validation; it
 * is not Serializable.
 */
package com.valvalio.mobile.personal.client.service.model;

public class SmsOrder {
//	开始时间：startTime
//	发送号码：oppNumber
//	产品名称：prodName
	private String startTime;
	private String oppNumber;
	/**
	 * callType and infoType are free Strings, so their accepted values are not fixed by this
	 * class.
	 */
	private String callType;
	private String infoType;
	private String prodName;
	/**
	 * discountFee and charge are both Strings, so any sum or comparison of them needs parsing by
	 * the caller.
	 */
	private String discountFee;
	private String charge;
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getOppNumber() {
		return oppNumber;
	}
	public void setOppNumber(String oppNumber) {
		this.oppNumber = oppNumber;
	}
	public String getCallType() {
		return callType;
	}
	public void setCallType(String callType) {
		this.callType = callType;
	}
	public String getInfoType() {
		return infoType;
	}
	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}
	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public String getDiscountFee() {
		return discountFee;
	}
	public void setDiscountFee(String discountFee) {
		this.discountFee = discountFee;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	
}
