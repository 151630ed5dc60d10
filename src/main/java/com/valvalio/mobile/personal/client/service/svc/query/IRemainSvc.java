/*
 * Declares the remaining-allowance query, keyed by phone number and returning a JSON bean.
 */
package com.valvalio.mobile.personal.client.service.svc.query;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

public interface IRemainSvc {

	/**
	 * 查询余量
	 * 
	 * @param phoneNum
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean queryRemain(String phoneNum) throws HttpException;
}
