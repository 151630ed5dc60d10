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
     * Overloads queryOffer(String); supplying activeDate selects this form.
     */
    HDJSONBean queryOffer(String crmId, String activeDate) throws HttpException;

    /**
     * Both are Strings, so reversing crmId and pkgId still compiles.
     */
    HDJSONBean changeOffer(String crmId, String pkgId) throws HttpException;
    
    HDJSONBean queryOffer(String crmId) throws HttpException;
    
    HDJSONBean queryOfferDetail(String crmId) throws HttpException;

}
