package com.valvalio.mobile.personal.client.service.svc.query;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 订购的套餐相关
 */
public interface IOrderedOfferSvc {

	/**
	 * 查询已定订套餐
	 * @param phoneNum
	 * @return
	 * @throws com.valvalio.mobile.eve.http.HttpException
	 */
	public HDJSONBean queryOrderedOffer(String phoneNum)throws HttpException;
}
