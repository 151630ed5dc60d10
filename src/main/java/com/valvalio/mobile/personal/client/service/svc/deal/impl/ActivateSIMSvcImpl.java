/*
 * Wraps two server actions of the active-number module behind IActivateSIMSvc. One posts a phone
 * number and an ID card to queryNonActives.do; the other posts a phone number to
 * activeCardByNum.do. Each call builds its own parameter map and DataLoader, so the methods share
 * no state and can be called in any order. An HttpException from the loader passes straight to the
 * caller.
 */
package com.valvalio.mobile.personal.client.service.svc.deal.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.IActivateSIMSvc;

import java.util.HashMap;

/**
 * 激活服务实现
 */
public class ActivateSIMSvcImpl implements IActivateSIMSvc{

    @Override
    public HDJSONBean availableSIM(String phone,String idcard) throws HttpException {
        String actionClass = "/outinterfaces/aizt/activeNum/action/ActiveNumAction/queryNonActives.do";
        HashMap<String, String> map = new HashMap<String, String>();
        // The keys phoneNum and phoneID are the parameter names the action receives, so renaming
        // either one changes the request.
        map.put("phoneNum", phone);
        map.put("phoneID", idcard);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass, map, "",
                HDJSONBean.class);
        return json;
    }

    @Override
    public HDJSONBean activateSIM(String phone) throws HttpException {
        String actionClass = "/outinterfaces/aizt/activeNum/action/ActiveNumAction/activeCardByNum.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phoneNum", phone);
        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        HDJSONBean json = data.doPost(actionClass, map, "",
                HDJSONBean.class);
        return json;
    }

}
