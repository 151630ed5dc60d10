/*
 * Holds a named plan item's total and remaining amounts as Strings.
 */
package com.valvalio.mobile.personal.client.service.model;

import java.io.Serializable;

public class PlanInnet implements Serializable {

	public String planInnetName;
	public String totalNum;
	public String remainNum;
}
