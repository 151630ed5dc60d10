/*
 * Holds one charge's amount, method and time as public String fields.
 */
package com.valvalio.mobile.personal.client.service.model;

import java.io.Serializable;

public class ChargeRecord implements Serializable {

	public String chargeAmount;
	public String chargeMethod;
	public String chargeTime;
}
