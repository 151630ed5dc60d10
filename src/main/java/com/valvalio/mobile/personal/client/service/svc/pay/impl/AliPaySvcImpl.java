/*
 * Wraps the server's online-pay and recharge-card endpoints. Every method except getPayHtml fills
 * a string map with form fields, posts it through a new DataLoader and returns the parsed
 * HDJSONBean. getPayHtml instead builds a GET URL and returns the response text. The class keeps
 * no fields of its own. rechargeCard and getPayHtml read static values from HDApplication.
 */
package com.valvalio.mobile.personal.client.service.svc.pay.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.http.RemoteClient;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.pay.IAliPaySvc;

import java.util.HashMap;

public class AliPaySvcImpl implements IAliPaySvc {

	@Override
	public HDJSONBean getPayInfo(String phoneNum, String fee) throws HttpException {
		String actionClass = "/outinterfaces/aizt/mobilePayOnline/action/MobilePayOnlineAction/CreatePayOrdForAlipayWap.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("rechargePhone", phoneNum);
		map.put("rechargePrice", fee);
		// channelType is fixed to personal on this request, so callers cannot choose another
		// channel.
		map.put("channelType", "personal");

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
	
	/**
	 * Posts the same three fields as getPayInfo, but to the getUpay action. It is not declared on
	 * IAliPaySvc, so callers need the concrete class.
	 */
	public HDJSONBean getUpay(String phoneNum, String fee) throws HttpException {
		String actionClass = "/outinterfaces/aizt/mobilePayOnline/action/HandPayOnlineAction/getUpay.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("rechargePhone", phoneNum);
		map.put("rechargePrice", fee);
		map.put("channelType", "personal");

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
	//获取TN码
	public HDJSONBean getUPPay(String phoneNum, String txnAmt,String type) throws HttpException {
		String actionClass = "/outinterfaces/aizt/mobilePayOnline/action/HandPayOnlineAction/getTn.do";
		HashMap<String, String> map = new HashMap<String, String>();

		// The field names differ from the other pay calls: phoneNum and txnAmt replace
		// rechargePhone and rechargePrice, and type is passed through unchanged.
		map.put("phoneNum", phoneNum);
		map.put("txnAmt", txnAmt);
		map.put("type", type);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
	//一卡通接口
	public HDJSONBean rechargeCard(String cardNo, String cardPwd,String cardValue,String mobile,String type) throws HttpException {
		String actionClass = "outinterfaces/aiagent/recharge/Action/AccountRechargeAction/rechargeCard.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("cardNo", cardNo);
		map.put("cardPwd", cardPwd);
		map.put("cardValue", cardValue);
		map.put("mobile", mobile);
		map.put("type", type);
		map.put("channel", "2");	//渠道
		// agentPhone comes from the shared static user, so a null HDApplication.user throws
		// NullPointerException here, before anything is sent.
		map.put("agentPhone", HDApplication.user.phoneNum);
		// The log text joins the fields in map order with the password masked; card A1, value 50,
		// mobile M, type T and user P give A1,******,50,M,T,2,P.
		String rucan = cardNo+","+"******"+","+cardValue+","+mobile+","+type+","+"2"+","+HDApplication.user.phoneNum;
		System.out.println("rechargeCard入参="+rucan);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

	@Override
	public String getPayHtml(String phoneNum, String payFee, String payOrder) throws HttpException {
		// String.valueOf turns a null remoteURL into the text null rather than throwing.
		StringBuilder sb = new StringBuilder(String.valueOf(HDApplication.remoteURL));
		sb.append("/outinterfaces/aizt/mobilePayOnline/action/MobilePayOnlineAction/alipayWap.do?rechargePhone=").append(phoneNum).append("&rechargePrice=").append(payFee)
				.append("&payOrderId=").append(payOrder);
		RemoteClient client = new RemoteClient();
		// Unlike the other methods, the reply is not parsed into a bean; the raw response text is
		// returned.
		return client.get(sb.toString()).asString();
	}
}
