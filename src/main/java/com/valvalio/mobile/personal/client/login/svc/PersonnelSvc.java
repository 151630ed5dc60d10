package com.valvalio.mobile.personal.client.login.svc;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 个人信息接口
 */
public interface PersonnelSvc {

	/**
	 * 个人信息查询
	 * @param phone 电话号码
	 * @return 服务器返回的返回
	 */
	public HDJSONBean getInformation(String phone)
			throws HttpException;
	
	/**
	 * 修改个人信息
	 * @return 服务器返回的返回
	 */
	public HDJSONBean modifyPersonnel(String serviceNum,String contactName,String contactPhone,String contactEmail)
			throws HttpException;
}
