package com.valvalio.mobile.personal.client.service.svc.query;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 充值记录相关
 */
public interface IRecordSvc {

	/**
	 *
	 * @param phoneNum
	 * @param month
	 * @return
	 * @throws com.valvalio.mobile.eve.http.HttpException
	 */
	public HDJSONBean queryRecord(String phoneNum, String month) throws HttpException;
}
