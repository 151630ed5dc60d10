/*
 * Holds only a nested prepaid top-up contract: pay info by phone, fee and pay type, and a check of
 * a phone number.
 */
package com.valvalio.mobile.personal.client.service.svc.pay;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 移师充值相关
 */
public interface IYSPaySvc {
	public interface IPrepaidSvc {
		public HDJSONBean getPayInfo(String phoneNum, String fee,String payType)throws HttpException;
		public HDJSONBean checkPhone(String phoneNum) throws HttpException;
	}
}
