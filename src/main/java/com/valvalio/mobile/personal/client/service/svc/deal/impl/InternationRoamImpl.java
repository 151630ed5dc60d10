/*
 * Mirrors InternationDistanceImpl against InternationRoamAction. init posts phoneNum to init.do,
 * and submit posts phoneNum, type and expireDate to submitBusi.do. No state is kept between the
 * two calls, so the caller decides their order, and the returned HDJSONBean is not examined here.
 */
package com.valvalio.mobile.personal.client.service.svc.deal.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.InternationRoamSvc;

import java.util.HashMap;

public class InternationRoamImpl implements InternationRoamSvc{

	@Override
	public HDJSONBean init(String phone) throws HttpException {
		String actionClass = "/outinterfaces/aizt/offerChange/action/InternationRoamAction/init.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phone);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json = data.doPost(actionClass, map, "",
				HDJSONBean.class);
		return json;
	}

	/**
	 * Builds the same three keys as InternationDistanceImpl.submitApply; the two differ only in
	 * the action path.
	 */
	@Override
	public HDJSONBean submit(String phone, String type,String expireDate) throws HttpException {
		String actionClass = "/outinterfaces/aizt/offerChange/action/InternationRoamAction/submitBusi.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phone);
		map.put("type", type);
		map.put("expireDate", expireDate);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json = data.doPost(actionClass, map, "",
				HDJSONBean.class);
		return json;
	}

}
