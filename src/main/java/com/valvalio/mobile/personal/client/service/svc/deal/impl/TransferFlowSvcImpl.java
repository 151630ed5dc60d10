/*
 * Two calls on FlowTransferAction: canTransfer.do posts phone, and transfer.do posts phone,
 * phoneTo and flowDonation. The keys use phone rather than phoneNum, and each request uses a fresh
 * map and DataLoader. The HDJSONBean from doPost is returned unexamined.
 */
package com.valvalio.mobile.personal.client.service.svc.deal.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.ITransferFlowSvc;

import java.util.HashMap;

public class TransferFlowSvcImpl implements ITransferFlowSvc {
	@Override
	public HDJSONBean availableTransfer(String phone) throws HttpException {
		String actionClass = "/outinterfaces/aizt/flowtransfer/action/FlowTransferAction/canTransfer.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json = data.doPost(actionClass, map, "",
				HDJSONBean.class);
		return json;
	}

	/**
	 * phoneTo and flowDonation are forwarded as strings with no check here, so an identical phone
	 * and phoneTo, or a non-numeric amount, reaches the server unchanged.
	 */
	@Override
	public HDJSONBean transfer(String phone, String phoneTo, String flowDonation)
			throws HttpException {
		String actionClass = "/outinterfaces/aizt/flowtransfer/action/FlowTransferAction/transfer.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("phoneTo", phoneTo);
		map.put("flowDonation", flowDonation);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json = data.doPost(actionClass, map, "",
				HDJSONBean.class);
		return json;
	}
}
