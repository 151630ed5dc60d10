/*
 * Queries the balance-detail action for one phone number. The number is posted as phoneNum through
 * a new DataLoader, and the parsed HDJSONBean is returned as is. Any HttpException from the post
 * reaches the caller.
 */
package com.valvalio.mobile.personal.client.service.svc.query.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.query.IBalanceSvc;

import java.util.HashMap;

/**
 * 查询余额相关
 */
public class BalanceSvcImpl implements IBalanceSvc {

	/**
	 * 查询余额
	 *
	 * @param phoneNum
	 * @return
	 * @throws HttpException
	 */
	@Override
	public HDJSONBean queryBalance(String phoneNum) throws HttpException {
		String actionClass = "/outinterfaces/aizt/balance/action/BalanceAction/queryBalanceDtl.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("phoneNum", phoneNum);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
}
