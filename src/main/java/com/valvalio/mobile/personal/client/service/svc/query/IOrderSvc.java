package com.valvalio.mobile.personal.client.service.svc.query;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * The implementation shown sends no request and returns null, so callers must handle a null
 * result.
 */
public interface IOrderSvc {

	/**
	 * 
	 * @param phoneNum
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean queryOrder(String phoneNum, String startTime, String endTime) throws HttpException;
}
