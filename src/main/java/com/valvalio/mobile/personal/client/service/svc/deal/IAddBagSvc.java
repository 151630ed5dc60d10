package com.valvalio.mobile.personal.client.service.svc.deal;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

public interface IAddBagSvc {
	HDJSONBean queryOffer(final String condId)throws HttpException;
	/**
	 * Both arguments are Strings, so swapping phone and offerId still compiles.
	 */
	HDJSONBean changeOffer(final String phone, final String offerId) throws HttpException;
    HDJSONBean availableAddBag(String phone) throws HttpException;
    /**
     * phone comes first here, before bagId and count; all three are Strings.
     */
    HDJSONBean addBag(String phone, String bagId, String count) throws HttpException;
    HDJSONBean queryAvailableAddBag(String phone, String condId) throws HttpException;
    HDJSONBean queryAddBagDetail(String crmId) throws HttpException;
    
    HDJSONBean addBagOrder(String phoneNum, String offerId)throws HttpException;

}
