/*
 * Holds an ordered offer's id, name and type as strings; OrderedOfferAdapter shows only the name.
 */
package com.valvalio.mobile.personal.client.service.model;

import java.io.Serializable;

/**
 * 已订购的套餐/产品
 */
public class OrderedOffer implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Getters and setters do no checks, so any field is null until it is set.
	 */
	private String offerId;
	private String offerName;
	private String offerType;// "0" 产品，"1" 套餐

	public OrderedOffer() {
	}

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getOfferName() {
		return offerName;
	}

	public void setOfferName(String offerName) {
		this.offerName = offerName;
	}

	public String getOfferType() {
		return offerType;
	}

	public void setOfferType(String offerType) {
		this.offerType = offerType;
	}
}
