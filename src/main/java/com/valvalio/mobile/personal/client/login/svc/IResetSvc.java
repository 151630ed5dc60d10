package com.valvalio.mobile.personal.client.login.svc;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * Password recovery and change calls. checkCode sends the random code that reset later takes as
 * racode.
 */
public interface IResetSvc {
	 /**
     * 发送随机验证码
     * @param phone  电话号码
     * @return 服务器返回的返回
     **/
	public HDJSONBean checkCode(String phone)
			throws HttpException;
	 /**
     * 通过随机验证码重置密码
     * @param phone  电话号码
	 * @param pwd  新密码
     * @param racode  随机验证码
	 * @return 服务器返回的返回
     **/
	public HDJSONBean reset(String phone,String pwd,String racode)
			throws HttpException;
	 /**
     * 通过手机号，旧密码，新密码更改密码
     * @param phone   电话号码
     * @param oldPwd  旧密码
	 * @param newPwd  新密码
	 * @return 服务器返回的返回
     */
	public HDJSONBean change(String phone, String oldPwd,String newPwd)
			throws HttpException;
}
