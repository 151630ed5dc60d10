package com.valvalio.mobile.personal.client.service.svc.deal;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 
 * <p>
 * Title: NumberLossSvc
 * </p>
 * <p>
 * Description: 号码挂失服务
 * </p>
 * 
 */
public interface NumberLossSvc {

    HDJSONBean checkNumberLoss(String phone) throws HttpException;

    /**
     * type is a String, so its accepted values are not fixed by this interface.
     */
    HDJSONBean submitNumberLoss(String phone, String type) throws HttpException;

 }
