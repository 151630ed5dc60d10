/*
 * Implements the order query without any network call; the phone number and time range are
 * ignored.
 */
package com.valvalio.mobile.personal.client.service.svc.query.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.query.IOrderSvc;

public class OrderSvcImpl implements IOrderSvc {

	@Override
	public HDJSONBean queryOrder(String phoneNum, String startTime, String endTime) throws HttpException {

		// 未实现，始终返回 null
		return null;
	}

}
