/*
 * Fetches ad picture data by posting an empty parameter map to a fixed relative action path
 * through DataLoader, which parses the reply into an HDJSONBean.
 */
package com.valvalio.mobile.personal.client.index.svc.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.index.svc.IAdPicSvc;

import java.util.HashMap;

public class AdPicSvcImpl implements IAdPicSvc {
	@Override
	public HDJSONBean getAdPic() throws HttpException {
		String actionClass = "outinterfaces/aiagent/pic/PicAction/getSwitchPics.do";
		HashMap<String, String> param = new HashMap<String, String>();

		DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
		// Any HttpException from the post is not caught here and reaches the caller.
		HDJSONBean json = data.doPost(actionClass, param, "",
				HDJSONBean.class);

		return json;
	}
}
