/*
 * Queries the free-resource action for one phone number, posting it as phoneNum through a new
 * DataLoader and returning the parsed HDJSONBean. HttpException reaches the caller unhandled.
 */
package com.valvalio.mobile.personal.client.service.svc.query.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.query.IRemainSvc;

import java.util.HashMap;

/**
 * 查询余量相关
 */
public class RemainSvcImpl implements IRemainSvc {

	/**
	 * 查询余量
	 *
	 * @param phoneNum
	 * @return
	 * @throws HttpException
	 */
	@Override
	public HDJSONBean queryRemain(String phoneNum) throws HttpException {
		String actionClass = "/outinterfaces/aizt/freeResource/action/FreeResourceAction/queryFreeResource.do";
		HashMap<String, String> map = new HashMap<String, String>();

		// The phone number is the only field, so no period can be chosen here.
		map.put("phoneNum", phoneNum);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
}
