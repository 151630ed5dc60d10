package com.valvalio.mobile.personal.client.service.svc.deal;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

/**
 * 
 * <p>
 * Title: ITransferFlowSvc
 * </p>
 * <p>
 * Description: 流量转赠接口
 * </p>
 * 
 */
public interface ITransferFlowSvc {

    /**
     * Order is sender, receiver, flow amount; all Strings, so a wrong order still compiles.
     */
    HDJSONBean transfer(String phone, String phoneTo, String flowDonation) throws HttpException;

    HDJSONBean availableTransfer(String phone) throws HttpException;
}
