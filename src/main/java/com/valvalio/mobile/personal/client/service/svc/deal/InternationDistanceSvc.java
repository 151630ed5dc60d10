package com.valvalio.mobile.personal.client.service.svc.deal;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 
 * <p>
 * Title: InternationDistanceSvc
 * </p>
 * <p>
 * Description: 国际长途
 * </p>
 * 
 */
public interface InternationDistanceSvc {

    HDJSONBean checkApply(String phone) throws HttpException;

    /**
     * type and expireDate are Strings, so their accepted values are not fixed here.
     */
    HDJSONBean submitApply(String phone, String type, String expireDate) throws HttpException;

 }
