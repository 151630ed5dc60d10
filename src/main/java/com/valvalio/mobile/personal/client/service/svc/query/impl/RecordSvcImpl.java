/*
 * Fetches top-up history for one phone and month by posting both to the payment-history action
 * through a new DataLoader. The parsed HDJSONBean comes back unchanged, and HttpException
 * propagates.
 */
package com.valvalio.mobile.personal.client.service.svc.query.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.query.IRecordSvc;

import java.util.HashMap;

public class RecordSvcImpl implements IRecordSvc {

    /**
     *
     * @param phoneNum
     * @param month
     * @return
     * @throws com.valvalio.mobile.eve.http.HttpException
     */
    @Override
    public HDJSONBean queryRecord(String phoneNum, String month) throws HttpException {
        String actionClass = "/outinterfaces/aizt/paymentHistory/action/PaymentHisAction/queryPaymentHis.do";
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("phoneNum", phoneNum);
        // month is passed as given; no format or range check happens before the post.
        map.put("month", month);

        DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
        //处理结果
        HDJSONBean json = data.doPost(actionClass, map, "", HDJSONBean.class);
        return json;
    }
}
