/*
 * Client for AppOfferChangeAction, covering three things: listing offers by condId with or without
 * a phone number, fetching one offer's details by crmId, and changing a number's offer by offerId.
 * Each call builds its own map and DataLoader and keeps nothing between calls. The two queryOffer
 * overloads hit the same queryOffers.do path and differ only in whether phoneNum is included.
 * changeOffer and queryOfferDetail also write the response to the info log.
 */
package com.valvalio.mobile.personal.client.service.svc.deal.impl;

import android.util.Log;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.IOfferChangeSvc;

import java.util.HashMap;

public class OfferChangeSvcImpl implements IOfferChangeSvc {

    /**
     * Sends only condId; the two-argument overload adds phoneNum to the same request.
     */
    @Override
    public HDJSONBean queryOffer(String condId) throws HttpException {
        String actionClass = "/outinterfaces/aizt/offerChange/action/AppOfferChangeAction/queryOffers.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("condId", condId);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass, map, "",
                HDJSONBean.class);
        return json;
    }

    /**
     * Logs the full response through Log.i with the tag info, so the response text appears in the
     * device log.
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
    
    /**
     * Looks up by crmId alone and logs the response the same way changeOffer does.
     */
    @Override
    public HDJSONBean queryOfferDetail(String crmId) throws HttpException {
        String actionClass = "/outinterfaces/aizt/offerChange/action/AppOfferChangeAction/queryOfferDetail.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("crmId", crmId);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass,map,"",HDJSONBean.class);
        Log.i("info", "套餐详情json--->"+json);
        return json;
    }

    @Override
    public HDJSONBean queryOffer(String condId, String phone) throws HttpException {
        String actionClass="/outinterfaces/aizt/offerChange/action/AppOfferChangeAction/queryOffers.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("condId", condId);
        map.put("phoneNum", phone);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass,map,"",HDJSONBean.class);
        return json;
    }

}
