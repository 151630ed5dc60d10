/*
 * Wraps two personal-information server actions, a query keyed by phone number and an update of
 * contact details, each built as a string map posted through a new DataLoader whose HDJSONBean is
 * returned to the caller, with HttpException propagating.
 */
package com.valvalio.mobile.personal.client.login.svc.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.svc.PersonnelSvc;

import java.util.HashMap;

/**
 * 个人信息接口实现类
 */
public class PersonnelSvcImpl implements PersonnelSvc{

	@Override
	public HDJSONBean getInformation(String phone) throws HttpException {
		String actionClass = "/outinterfaces/aizt/login/PersonnelAction/getInformation.do";
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("phoneNum", phone);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json;
		json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

	@Override
	public HDJSONBean modifyPersonnel(String serviceNum,String contactName,String contactPhone,String contactEmail) throws HttpException {
		String actionClass = "/outinterfaces/aizt/login/PersonnelAction/modifyInformation.do";
		HashMap<String,String> map = new HashMap<String,String>();
		// The four arguments go under keys matching their parameter names; a null argument is
		// still put in the map as a null value.
		map.put("serviceNum", serviceNum);
		map.put("contactName", contactName); 
		map.put("contactPhone", contactPhone);
		map.put("contactEmail", contactEmail);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json;
		json = data.doPost(actionClass, map, "", HDJSONBean.class);
		// Prints the returned data map to standard output before handing the bean back.
		System.out.println("返回数据为:"+json.getData().toString());
		return json;
	}

}
