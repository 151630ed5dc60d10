/*
 * Holder for a package id, price and count, all kept as strings.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

public class GasBagBean {
	

	/**套餐ID*/
	public  String bagId;
	
	/**流量套餐的流量值*/
	public String price;
	
	/**流量套餐流量个数*/
	public String count;

}
