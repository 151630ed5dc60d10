/*
 * Posts prepaid top-up requests: each method builds a form map, sends it through a new DataLoader
 * and returns the HDJSONBean reply. The two methods match IYSPaySvc.IPrepaidSvc, though the class
 * declares only the outer IYSPaySvc.
 */
package com.valvalio.mobile.personal.client.service.svc.pay.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.pay.IYSPaySvc;

import java.util.HashMap;

public class YSPaySvcImpl implements IYSPaySvc {

	public HDJSONBean getPayInfo(String phoneNum, String fee,String payType) throws HttpException {
		String actionClass = "/outinterfaces/aizt/mobilePayOnline/action/MobilePayOnlineAction/mobilePay.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("rechargePhone", phoneNum);
		map.put("rechargePrice", fee);
		// paySrcType carries the caller's payType as given, and channelType is fixed to personal.
		map.put("paySrcType", payType);
		map.put("channelType", "personal");

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
	
	public HDJSONBean checkPhone(String phoneNum) throws HttpException {
		String actionClass = "/outinterfaces/aizt/mobilePayOnline/action/HandPayOnlineAction/checkPhone.do";
		HashMap<String, String> map = new HashMap<String, String>();

		// Only the phone is sent, under the same rechargePhone key that the pay request uses.
		map.put("rechargePhone", phoneNum);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
}
