/*
 * Pairs total and remaining amounts for messages, flow and voice as public String fields.
 */
package com.valvalio.mobile.personal.client.service.model;

import java.io.Serializable;

public class PlanData implements Serializable {

	public String messageTotalNum;
	public String messageRemainNum;
	public String flowTotalNum;
	public String flowRemainNum;
	public String voiceTotalNum;
	public String voiceRemainNum;
}
