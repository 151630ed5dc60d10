/*
 * Groups offer and detail lookups: the ordered-offer query of IOrderedOfferSvc, plus an offer-type
 * list and three usage-detail queries that are not on that interface. Each method posts a form map
 * through a new DataLoader and returns the parsed HDJSONBean. The detail methods target the same
 * DetailQueryAction actions as DetailSvcImpl.
 */
package com.valvalio.mobile.personal.client.service.svc.query.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.query.IOrderedOfferSvc;

import java.util.HashMap;

/**
 * 已订购的套餐相关
 */
public class OrderedOfferSvcImpl implements IOrderedOfferSvc {

	/**
	 * 查询已定订套餐
	 *
	 * @param phoneNum
	 * @return
	 * @throws HttpException
	 */
	@Override
	public HDJSONBean queryOrderedOffer(String phoneNum) throws HttpException {
		String actionClass = "/outinterfaces/aizt/orderedOffer/action/OrderedOfferAction/queryOffer.do";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("phoneNum", phoneNum);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
	/**
	 * 查询套餐
	 *
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean queryOfferType() throws HttpException {
		String actionClass = "/outinterfaces/aizt/offerChange/action/AppOfferChangeAction/queryOfferType.do";
		// The map stays empty because the offer-type list takes no phone or other field, so every
		// caller sends the same request.
		HashMap<String, String> map = new HashMap<String, String>();
		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
	/**
	 * 查询语音详单
	 *
	 * @param phoneNum
	 * @param billCycle
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean callDetailquery(String phoneNum, String billCycle) throws HttpException {
		// This is reachable only through OrderedOfferSvcImpl itself, since IOrderedOfferSvc
		// declares queryOrderedOffer alone.
		String actionClass = "/outinterfaces/aizt/detailquery/action/DetailQueryAction/queryCallDetail.do?";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("phoneNum", phoneNum);
		map.put("billCycle", billCycle);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
	/**
	 * 查询短信详单
	 *
	 * @param phoneNum
	 * @param billCycle
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean msmDetailquery(String phoneNum, String billCycle) throws HttpException {
		String actionClass = "/outinterfaces/aizt/detailquery/action/DetailQueryAction/querySmsMmsDetail.do?";
		HashMap<String, String> map = new HashMap<String, String>();

		// This posts the same phoneNum and billCycle pair as the call-detail method; only the
		// action path changes.
		map.put("phoneNum", phoneNum);
		map.put("billCycle", billCycle);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}
	/**
	 * 查询上网详单
	 *
	 * @param phoneNum
	 * @param billCycle
	 * @return
	 * @throws HttpException
	 */
	public HDJSONBean netDetailquery(String phoneNum, String billCycle) throws HttpException {
		String actionClass = "/outinterfaces/aizt/detailquery/action/DetailQueryAction/queryNetDetail.do?";
		HashMap<String, String> map = new HashMap<String, String>();

		// billCycle is forwarded as given, with no format check before the post.
		map.put("phoneNum", phoneNum);
		map.put("billCycle", billCycle);

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		//处理结果
		HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
		return json;
	}

}
