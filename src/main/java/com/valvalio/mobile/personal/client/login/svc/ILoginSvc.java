package com.valvalio.mobile.personal.client.login.svc;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 登录接口
 */
public interface ILoginSvc {

	/**
	 * 登录
	 * @param phone 电话号码
	 * @param password 密码
	 * @return 服务器返回的返回
	 */
	public HDJSONBean login(String phone, String password)
			throws HttpException;
	
	/**
	 * 注销
	 * @return 服务器返回的返回
	 */
	public HDJSONBean logout()
			throws HttpException;
}
