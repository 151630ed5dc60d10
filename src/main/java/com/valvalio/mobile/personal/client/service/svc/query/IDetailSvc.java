package com.valvalio.mobile.personal.client.service.svc.query;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * All three take phoneNum and billCycle, and each maps to its own DetailQueryAction endpoint. SMS
 * goes to querySmsMmsDetail.
 */
public interface IDetailSvc {
	
	/**
	 * 查询语音详单
	 * @param phoneNum
	 * @param billCycle
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean queryCallDetail(String phoneNum, String billCycle) throws HttpException;

	/**
	 * 查询上网详单
	 * @param phoneNum
	 * @param billCycle
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean queryNetDetail(String phoneNum, String billCycle) throws HttpException;

	/**
	 * 查询短信详单
	 * @param phoneNum
	 * @param billCycle
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean querySmsDetail(String phoneNum, String billCycle) throws HttpException;
}
