/*
 * Declares the two Alipay calls: pay info as a JSON bean for a phone and fee, and pay page text
 * for a given order.
 */
package com.valvalio.mobile.personal.client.service.svc.pay;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 支付宝相关
 */
public interface IAliPaySvc {

	public HDJSONBean getPayInfo(String phoneNum, String fee)throws HttpException;
	
	public String getPayHtml(String phoneNum, String payFee,String payOrder)throws HttpException;
}
