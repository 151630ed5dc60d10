package com.valvalio.mobile.personal.client.service.svc.query;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 查询余额相关
 */
public interface IBalanceSvc {

	/**
	 * 查询余额
	 * @param phoneNum
	 * @return
	 * @throws com.valvalio.mobile.eve.http.HttpException
	 */
	public HDJSONBean queryBalance(String phoneNum)throws HttpException;

}
