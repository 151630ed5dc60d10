package com.valvalio.mobile.personal.client.service.svc.deal;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 
 * <p>
 * Title: 左上侧菜单
 * </p>
 * <p>
 * Description: 菜单
 * </p>
 * 
 */
public interface MenuInfoSvc {

    /**
     * Takes only phone and returns an HDJSONBean or throws HttpException.
     */
    HDJSONBean init(String phone) throws HttpException;

 }
