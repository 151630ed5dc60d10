package com.valvalio.mobile.personal.client.service.svc.deal;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 
 * <p>
 * Title: InternationRoamSvc
 * </p>
 * <p>
 * Description: 国际漫游
 * </p>
 * 
 */
public interface InternationRoamSvc {

    HDJSONBean init(String phone) throws HttpException;

    /**
     * Order is phone, type, then expireDate; all three are Strings.
     */
    HDJSONBean submit(String phone, String type, String expireDate) throws HttpException;

 }
