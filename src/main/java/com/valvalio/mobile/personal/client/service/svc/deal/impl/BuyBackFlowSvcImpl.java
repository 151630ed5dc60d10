/*
 * Two calls against the flow buyback action: canBuyback.do takes only the phone, and buyback.do
 * adds the flowBack amount. Both use the key phone rather than phoneNum and build a fresh map and
 * DataLoader per call. Each returns the HDJSONBean from doPost without inspecting it.
 */
package com.valvalio.mobile.personal.client.service.svc.deal.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.IBuyBackFlowSvc;

import java.util.HashMap;

public class BuyBackFlowSvcImpl implements IBuyBackFlowSvc {

	@Override
	public HDJSONBean availableBuyBack(String phone) throws HttpException {
		String actionClass = "/outinterfaces/aizt/flowbuyback/action/FlowBuybackAction/canBuyback.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json = data.doPost(actionClass, map, "",
				HDJSONBean.class);
		return json;
	}

	/**
	 * flowBack is forwarded as a string exactly as given; no parsing or range check happens here.
	 */
	@Override
	public HDJSONBean buyBack(String phone, String flowBack)
			throws HttpException {
		String actionClass = "/outinterfaces/aizt/flowbuyback/action/FlowBuybackAction/buyback.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("flowBack", flowBack);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json = data.doPost(actionClass, map, "",
				HDJSONBean.class);
		return json;
	}

}
