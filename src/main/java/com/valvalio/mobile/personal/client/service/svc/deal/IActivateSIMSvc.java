package com.valvalio.mobile.personal.client.service.svc.deal;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 
 * <p>
 * Title: IActivateSIMSvc
 * </p>
 * <p>
 * Description: 手机卡激活接口
 * </p>
 * 
 */
public interface IActivateSIMSvc {

    /**
     * 
     * <p>
     * Title: activateSIM
     * </p>
     * <p>
     * Description: 激活手机卡
     * </p>
     * 
     * @param phone
     * @throws HttpException
     */
    public HDJSONBean activateSIM(String phone) throws HttpException;

    /**
     * 
     * <p>
     * Title: availableSIM
     * </p>
     * <p>
     * Description: 手机卡是否有效
     * </p>
     * 
     * @param phone
     * @param idcard
     * @throws HttpException
     */
    public HDJSONBean availableSIM(String phone, String idcard) throws HttpException;
}
