package com.valvalio.mobile.personal.client.service.svc.deal;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 
 * <p>
 * Title: IOfferChangeSvc
 * </p>
 * <p>
 * Description: 资费变更接口
 * </p>
 * 
 */
public interface IOfferChangeSvc {

    /**
     * Overloads queryOffer(String); supplying phone selects this form.
     */
    HDJSONBean queryOffer(String condId, String phone) throws HttpException;

    /**
     * Both are Strings, so reversing phone and offerId still compiles.
     */
    HDJSONBean changeOffer(String phone, String offerId) throws HttpException;
    
    HDJSONBean queryOffer(String condId) throws HttpException;
    
    HDJSONBean queryOfferDetail(String crmId) throws HttpException;

}
