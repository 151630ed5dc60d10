package com.valvalio.mobile.personal.client.service.svc.deal;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

public interface IAddBagSvc {
	HDJSONBean queryOffer(final String crmNumber)throws HttpException;
	/**
	 * Both arguments are Strings, so swapping flagAction and crmId still compiles.
	 */
	HDJSONBean changeOffer(final String flagAction, final String crmId) throws HttpException;
    HDJSONBean availableAddBag(String crmId) throws HttpException;
    /**
     * crmId comes last here, after planId and proId; all three are Strings.
     */
    HDJSONBean addBag(String planId, String proId, String crmId) throws HttpException;
    HDJSONBean queryAvailableAddBag(String crmId, String regionCode) throws HttpException;
    HDJSONBean queryAddBagDetail(String planId) throws HttpException;
    
    HDJSONBean addBagOrder(String crmId, String promoId)throws HttpException;

}
