/*
 * Holds one data-usage record, namely start time, region, terminal type, duration, total flow and
 * charge, as private Strings behind getters and setters with no validation; it is not
 * Serializable.
 */
package com.valvalio.mobile.personal.client.service.model;

public class NetOrder {
	private String startTime;
	private String regionName;
	private String drType; // 终端类型
	/**
	 * Duration, total flow and charge are unparsed Strings, so any unit or number format they
	 * carry is whatever the caller stored, and arithmetic needs parsing first.
	 */
	private String duration; // 使用时长
	private String flowTotal; // 总流量
	private String charge; // 费用
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public String getDrType() {
		return drType;
	}
	public void setDrType(String drType) {
		this.drType = drType;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getFlowTotal() {
		return flowTotal;
	}
	public void setFlowTotal(String flowTotal) {
		this.flowTotal = flowTotal;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	
}
