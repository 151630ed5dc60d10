/*
 * Implements login and logout as one server call each: a parameter map and a fixed action path go
 * to a fresh DataLoader's doPost, whose HDJSONBean is returned as is, and any HttpException it
 * throws propagates to the caller.
 */
package com.valvalio.mobile.personal.client.login.svc.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.svc.ILoginSvc;

import java.util.HashMap;

/**
 * 登录接口实现类
 */
public class LoginSvcImpl implements ILoginSvc{

	@Override
	public HDJSONBean login(String phone, String password) throws HttpException {
		String actionClass = "/outinterfaces/aizt/login/LoginAction/login.do";
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("phoneNum", phone);
		map.put("password", password);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json;
		json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

	@Override
	public HDJSONBean logout() throws HttpException {
		String actionClass = "/outinterfaces/aizt/logout/LogoutAction/logout.do";
		// Logout posts an empty map, so no phone number or other identifier is sent with the
		// request.
		HashMap<String,String> map = new HashMap<String,String>();
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json;
		json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
}
