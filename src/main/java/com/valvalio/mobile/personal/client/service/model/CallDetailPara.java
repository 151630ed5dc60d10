/*
 * Holds one call detail record as four strings, read and written through getters and setters; no
 * field is parsed or checked.
 */
package com.valvalio.mobile.personal.client.service.model;

import java.io.Serializable;

/**
 * 通话详单记录
 */
public class CallDetailPara implements Serializable {

	/**
	 * The fixed serialVersionUID lets serialized copies be read back while the fields stay the
	 * same, for example from a Bundle or an Intent extra.
	 */
	private static final long serialVersionUID = 1L;
	private String callType;// 呼叫类型
	private String oppNumber;// 对方号码
	private String startTime;// 开始时间
	private String duration;// 通话时长

	public CallDetailPara() {
	}

	public String getCallType() {
		return callType;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public String getOppNumber() {
		return oppNumber;
	}

	public void setOppNumber(String oppNumber) {
		this.oppNumber = oppNumber;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
