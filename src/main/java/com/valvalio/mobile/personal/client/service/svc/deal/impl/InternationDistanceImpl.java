/*
 * Posts to InternationDistanceAction under the offerChange path: init.do with a phone number, and
 * submitBusi.do with a type and an expireDate. Every request keys the number as phoneNum. Each
 * method is stateless, returns the doPost result unchanged and lets HttpException propagate.
 */
package com.valvalio.mobile.personal.client.service.svc.deal.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.InternationDistanceSvc;

import java.util.HashMap;

public class InternationDistanceImpl implements InternationDistanceSvc{

	@Override
	public HDJSONBean checkApply(String phone) throws HttpException {
		String actionClass = "/outinterfaces/aizt/offerChange/action/InternationDistanceAction/init.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phone);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json = data.doPost(actionClass, map, "",
				HDJSONBean.class);
		return json;
	}

	/**
	 * type and expireDate pass through as unvalidated strings, so their format is whatever the
	 * server action accepts.
	 */
	@Override
	public HDJSONBean submitApply(String phone, String type,String expireDate)
			throws HttpException {
		String actionClass = "/outinterfaces/aizt/offerChange/action/InternationDistanceAction/submitBusi.do";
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
