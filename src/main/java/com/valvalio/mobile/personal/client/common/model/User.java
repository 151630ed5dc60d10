/*
 * Serializable holder for the signed-in customer's details, filled from the "user" data of the
 * login response.
 */
package com.valvalio.mobile.personal.client.common.model;

import java.io.Serializable;

public class User implements Serializable {
	//名称
	public String custName;
	//联系电话
	public String phoneNum;
	//证件号
	public String certNo;
	//当前日期
	public String currentDate;
}
