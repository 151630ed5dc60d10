package com.valvalio.mobile.personal.client.service.svc.query;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * Both overloads query bills; the one without month leaves that field out of the request entirely.
 */
public interface IBillSvc {

	/**
	 * 根据号码查询账单相关
	 * 
	 * @param phoneNum
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean queryBill(String phoneNum) throws HttpException;

	/**
	 * 查询某月账单
	 * 
	 * @param phoneNum
	 * @param month
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean queryBill(String phoneNum, String month) throws HttpException;
}
