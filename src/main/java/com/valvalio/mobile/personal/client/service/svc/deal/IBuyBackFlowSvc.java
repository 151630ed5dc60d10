package com.valvalio.mobile.personal.client.service.svc.deal;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 
 * <p>
 * Title: IBuyBackFlowSvc
 * </p>
 * <p>
 * Description: 买回流量接口
 * </p>
 * 
 */
public interface IBuyBackFlowSvc {

    /**
     * flowBack is a raw string; this interface enforces no structure on it.
     */
    HDJSONBean buyBack(String phone, String flowBack) throws HttpException;

    HDJSONBean availableBuyBack(String phone) throws HttpException;

}
