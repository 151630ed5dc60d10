/*
 * Carries a fee item's name, level, fees and month as public Strings without accessors.
 */
package com.valvalio.mobile.personal.client.service.model;

import java.io.Serializable;

public class CxfyVO implements Serializable {

	public String itemName;
	public String itemLevel;
	public String totalFee;// 总费用
	public String payFee;// 应缴费
	public String month;

}
