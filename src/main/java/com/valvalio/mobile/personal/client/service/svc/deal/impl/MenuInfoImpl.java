/*
 * A single stateless call that posts a phone number under the key phoneNum to MenuChangeAction's
 * init.do through a new DataLoader and returns the resulting HDJSONBean; an HttpException from the
 * loader is not caught and reaches the caller.
 */
package com.valvalio.mobile.personal.client.service.svc.deal.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.MenuInfoSvc;

import java.util.HashMap;

public class MenuInfoImpl implements MenuInfoSvc{

	@Override
	public HDJSONBean init(String phone) throws HttpException {
		String actionClass = "/outinterfaces/aizt/offerChange/action/MenuChangeAction/init.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phone);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json = data.doPost(actionClass, map, "",
				HDJSONBean.class);
		return json;
	}

}
