/*
 * Drives the password flows against the server: checkCode asks for a random verification code for
 * a phone number, reset uses that code with a new password, and change swaps an old password for a
 * new one without any code. Each method fills a string map, posts it to its own action path
 * through a new DataLoader and returns the resulting HDJSONBean, letting HttpException through.
 */
package com.valvalio.mobile.personal.client.login.svc.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.svc.IResetSvc;

import java.util.HashMap;

public class resetSvcImpl implements IResetSvc{

	@Override
	public HDJSONBean checkCode(String phone) throws HttpException {
		String actionClass = "/outinterfaces/aizt/replaceNum/action/ReplaceNumAction/randomValidateSend.do";
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("phoneNum", phone);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json;
		json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

	@Override
	public HDJSONBean reset(String phone,String pwd,String racode) throws HttpException {
		String actionClass = "/outinterfaces/aizt/password/action/PasswordAction/resetPlusPassword.do";
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("phoneNum", phone);
		map.put("pwd", pwd);
		// racode carries the code the user received after checkCode; reset and checkCode share
		// only the phoneNum key.
		map.put("racode", racode);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json;
		json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

	@Override
	public HDJSONBean change(String phone, String oldPwd,String newPwd) throws HttpException {
		String actionClass = "/outinterfaces/aizt/password/action/PasswordAction/changeUserPassword.do";
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("phoneNum", phone);
		map.put("oldPwd", oldPwd);
		map.put("newPwd", newPwd);
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		HDJSONBean json;
		json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
}
