/*
 * Fetches three kinds of usage detail for a phone and bill cycle: calls, data and messages. Every
 * method posts phoneNum and billCycle to its own DetailQueryAction path through a new DataLoader
 * and returns the parsed HDJSONBean. The methods differ only in that path.
 */
package com.valvalio.mobile.personal.client.service.svc.query.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.query.IDetailSvc;

import java.util.HashMap;

public class DetailSvcImpl implements IDetailSvc {

	/**
	 * 查询语音详单
	 * 
	 * @param phoneNum
	 * @param billCycle
	 * @return
	 * @throws HttpException
	 */
	@Override
	public HDJSONBean queryCallDetail(String phoneNum, String billCycle) throws HttpException {
		String actionClass = "/outinterfaces/aizt/detailquery/action/DetailQueryAction/queryCallDetail.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("phoneNum", phoneNum);
		// billCycle is sent unchanged, with no format check made here.
		map.put("billCycle", billCycle);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		// 处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

	/**
	 * 查询上网详单
	 * 
	 * @param phoneNum
	 * @param billCycle
	 * @return
	 * @throws HttpException
	 */
	@Override
	public HDJSONBean queryNetDetail(String phoneNum, String billCycle) throws HttpException {
		// This sends the same two fields as the call query; only the action path changes.
		String actionClass = "/outinterfaces/aizt/detailquery/action/DetailQueryAction/queryNetDetail.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("phoneNum", phoneNum);
		map.put("billCycle", billCycle);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		// 处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

	/**
	 * 查询短信详单
	 * 
	 * @param phoneNum
	 * @param billCycle
	 * @return
	 * @throws HttpException
	 */
	@Override
	public HDJSONBean querySmsDetail(String phoneNum, String billCycle) throws HttpException {
		// The path ends in querySmsMmsDetail, so the action name differs from the method name
		// querySmsDetail.
		String actionClass = "/outinterfaces/aizt/detailquery/action/DetailQueryAction/querySmsMmsDetail.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("phoneNum", phoneNum);
		map.put("billCycle", billCycle);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		// 处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

}
