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

    HDJSONBean init(String crmId) throws HttpException;

    /**
     * Order is crmId, offerId, then submitResult; all three are Strings.
     */
    HDJSONBean submit(String crmId, String offerId, String submitResult) throws HttpException;

 }
