/*
 * Holds one add-on offer record as plain String fields plus an isOrder flag, read and written
 * through getters and setters with no validation or conversion. Being Serializable with a declared
 * serialVersionUID, instances can go through Java serialization, and toString renders every field
 * except isOrder.
 */
package com.valvalio.mobile.personal.client.service.model;

import java.io.Serializable;

public class AddBag implements Serializable {

	/**
	 * Declared explicitly so serialization checks this fixed value instead of one computed from
	 * the class shape; changing fields without changing it can make older serialized data fail or
	 * load partially.
	 */
	private static final long serialVersionUID = 1L;
	private String crmId;
	private String regionCode;
	private String planId;
	private String patternId;
	private String planName;
	private String brandId;
	/**
	 * Fee, call time, message count and network flow are kept as raw Strings, so any numeric
	 * parsing, unit handling or range checking is left to callers.
	 */
	private String planFee;
	private String planDesc;
	/**
	 * A single String rather than a collection; how several product IDs are separated inside it is
	 * not defined by this class.
	 */
	private String prodIdList;
	private String remarks;
	private String callTime;
	private String msgCount;
	private String networkFlow;
	private String useBusiType;
	private String promoId;//活动ID
	private String condId;//加入条件
	/**
	 * Starts as false until setOrder is called, and is not part of the toString output.
	 */
	private boolean isOrder;

	/**
	 * Named isOrder and paired with setOrder, so JavaBean tools see a boolean property called
	 * order rather than isOrder.
	 */
	public boolean isOrder() {
		return isOrder;
	}

	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	public String getCrmId() {
		return crmId;
	}

	public void setCrmId(String crmId) {
		this.crmId = crmId;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPatternId() {
		return patternId;
	}

	public void setPatternId(String patternId) {
		this.patternId = patternId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getPlanFee() {
		return planFee;
	}

	public void setPlanFee(String planFee) {
		this.planFee = planFee;
	}

	public String getPlanDesc() {
		return planDesc;
	}

	public void setPlanDesc(String planDesc) {
		this.planDesc = planDesc;
	}

	public String getProdIdList() {
		return prodIdList;
	}

	public void setProdIdList(String prodIdList) {
		this.prodIdList = prodIdList;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public String getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}

	public String getNetworkFlow() {
		return networkFlow;
	}

	public void setNetworkFlow(String networkFlow) {
		this.networkFlow = networkFlow;
	}

	public String getUseBusiType() {
		return useBusiType;
	}

	public void setUseBusiType(String useBusiType) {
		this.useBusiType = useBusiType;
	}

	public String getPromoId() {
		return promoId;
	}

	public void setPromoId(String promoId) {
		this.promoId = promoId;
	}

	public String getCondId() {
		return condId;
	}

	public void setCondId(String condId) {
		this.condId = condId;
	}

	@Override
	public String toString() {
		// Unset fields print as null, for example a fresh instance gives crmId=null; the isOrder
		// flag is omitted.
		return "AddBag [crmId=" + crmId + ", regionCode=" + regionCode + ", planId=" + planId + ", patternId=" + patternId + ", planName=" + planName + ", brandId=" + brandId
				+ ", planFee=" + planFee + ", planDesc=" + planDesc + ", prodIdList=" + prodIdList + ", remarks=" + remarks + ", callTime=" + callTime + ", msgCount=" + msgCount
				+ ", networkFlow=" + networkFlow + ", useBusiType=" + useBusiType + ", promoId=" + promoId + ", condId=" + condId + "]";
	}

}
