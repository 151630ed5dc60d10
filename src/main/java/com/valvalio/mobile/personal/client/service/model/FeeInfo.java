/*
 * Holds a cost fee and balance as public String fields.
 */
package com.valvalio.mobile.personal.client.service.model;

import java.io.Serializable;

public class FeeInfo implements Serializable {
	public String costFee;
	public String balance;// 话费余额

}
