/*
 * Posts bill queries to one shared action, using a fresh DataLoader each time and returning the
 * HDJSONBean reply. The two overloads differ only in whether a month field is sent.
 */
package com.valvalio.mobile.personal.client.service.svc.query.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.query.IBillSvc;

import java.util.HashMap;

public class BillSvcImpl implements IBillSvc {

	@Override
	public HDJSONBean queryBill(String phoneNum, String month) throws HttpException {

		String actionClass = "/outinterfaces/aizt/billquery/action/BillQueryAction/queryBill.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("phoneNum", phoneNum);
		// month is passed as given. A null month still adds the key, whereas the one-argument
		// overload leaves it out.
		map.put("month", month);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

	@Override
	public HDJSONBean queryBill(String phoneNum) throws HttpException {
		// This is the same path as the month overload, so keep both strings in step if the
		// endpoint moves.
		String actionClass = "/outinterfaces/aizt/billquery/action/BillQueryAction/queryBill.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("phoneNum", phoneNum);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

}
