/*
 * Two calls on NumberLossAction: init.do receives the phone number, and submitLoss.do receives it
 * again with a type. Both key the number as phoneNum, create a new map and DataLoader per request,
 * and return the response bean as is.
 */
package com.valvalio.mobile.personal.client.service.svc.deal.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.NumberLossSvc;

import java.util.HashMap;

public class NumberLossImpl implements NumberLossSvc {

	@Override
	public HDJSONBean checkNumberLoss(String phone) throws HttpException {
		String actionClass = "/outinterfaces/aizt/offerChange/action/NumberLossAction/init.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phone);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json = data.doPost(actionClass, map, "",
				HDJSONBean.class);
		return json;
	}

	/**
	 * type is sent unchanged; whatever values the server accepts for it are not checked on this
	 * side.
	 */
	@Override
	public HDJSONBean submitNumberLoss(String phone, String type)
			throws HttpException {
		String actionClass = "/outinterfaces/aizt/offerChange/action/NumberLossAction/submitLoss.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phone);
		map.put("type", type);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json = data.doPost(actionClass, map, "",
				HDJSONBean.class);
		return json;
	}

}
