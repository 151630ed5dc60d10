/*
 * Client-side calls for add-on bag orders and offer changes, each posting a small string map to
 * one server action through a new DataLoader and returning the resulting HDJSONBean. Two action
 * families are used: the fuelpac list and order actions keyed by phone, and the addbag query,
 * order and detail actions keyed by phoneNum, condId, offerId or crmId. changeOffer posts to the
 * offer-change action that OfferChangeSvcImpl also uses. Nothing carries state between calls, and
 * the class enforces no order between them.
 */
package com.valvalio.mobile.personal.client.service.svc.deal.impl;

import android.util.Log;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.IAddBagSvc;

import java.util.HashMap;

public class AddBagSvcImpl implements IAddBagSvc {

    /**
     * Posts only the phone under the key phone and returns the response bean as is, without
     * checking its content.
     */
    @Override
    public HDJSONBean availableAddBag(String phone) throws HttpException {
        String actionClass = "/outinterfaces/aizt/fuelpac/action/FuelpacAction/list.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass, map, "",
                HDJSONBean.class);
        return json;
    }

    /**
     * No validation of count happens here; it is forwarded as the string given, together with
     * bagId.
     */
    @Override
    public HDJSONBean addBag(String phone, String bagId,String count)
            throws HttpException {
        String actionClass = "/outinterfaces/aizt/fuelpac/action/FuelpacAction/order.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("bagId", bagId);
        map.put("count", count);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass, map, "",
                HDJSONBean.class);
        return json;
    }

    /**
     * Sends condId together with the number. The response is written to the Android log at info
     * level under the tag info before being returned.
     */
    @Override
    public HDJSONBean queryAvailableAddBag(String phone, String condId) throws HttpException{
        String actionClass="/outinterfaces/aizt/addbag/action/AddBagAction/queryAvailableAddBag.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phoneNum", phone);
        map.put("condId", condId);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass,map,"",HDJSONBean.class);
        Log.i("info", "可订购加油包套餐列表json--->"+json);
        return json;
    }

    /**
     * Unlike addBag, this posts to addBagOrder.do with an offerId and no count.
     */
    @Override
    public HDJSONBean addBagOrder(String phoneNum, String offerId) throws HttpException {
        String actionClass = "/outinterfaces/aizt/addbag/action/AddBagAction/addBagOrder.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phoneNum", phoneNum);
        map.put("offerId", offerId);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass,map,"",HDJSONBean.class);
        Log.i("info", "加油包套餐详情json--->"+json);
        return json;
    }

    /**
     * Looks up by crmId alone, with no phone number in the request.
     */
    @Override
    public HDJSONBean queryAddBagDetail(String crmId) throws HttpException {
        String actionClass = "/outinterfaces/aizt/addbag/action/AddBagAction/queryAddBagDetail.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("crmId", crmId);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass,map,"",HDJSONBean.class);
        Log.i("info", "加油包套餐详情json--->"+json);
        return json;
    }

    /**
     * Posts to the same queryAvailableAddBag action as queryAvailableAddBag but sends only condId,
     * without phoneNum.
     */
    @Override
    public HDJSONBean queryOffer(String condId) throws HttpException {
        String actionClass="/outinterfaces/aizt/addbag/action/AddBagAction/queryAvailableAddBag.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("condId", condId);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass,map,"",HDJSONBean.class);
        return json;
    }
    /**
     * Same action path and keys as OfferChangeSvcImpl.changeOffer, so both build identical
     * requests for the same arguments.
     */
    @Override
    public HDJSONBean changeOffer(String phone, String offerId)
            throws HttpException {
        String actionClass = "/outinterfaces/aizt/offerChange/action/AppOfferChangeAction/changeOffer.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phoneNum", phone);
        map.put("offerId", offerId);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass, map, "",
                HDJSONBean.class);
        Log.i("info", "套餐变更返回json--->"+json);
        return json;
    }
}
