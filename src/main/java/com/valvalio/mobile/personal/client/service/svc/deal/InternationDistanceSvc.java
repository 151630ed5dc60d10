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

    HDJSONBean checkApply(String crmId) throws HttpException;

    /**
     * isLong and isSpecial are Strings, not booleans, so their accepted values are not fixed here.
     */
    HDJSONBean submitApply(String crmId, String isLong, String isSpecial) throws HttpException;

 }
