/*
 * Holds an offer type as an id and a display name; OfferChangeIndexadapter shows the name in its
 * rows.
 */
package com.valvalio.mobile.personal.client.service.model;

import java.io.Serializable;

/**
 * 套餐变更类别
 */
public class OfferChangePara implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * typeId travels with the name but is not shown in the rows.
	 */
	private String typeId;
	private String typeName;

	public OfferChangePara() {
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
