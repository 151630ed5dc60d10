/*
 * Fetches the latest version record for an app by posting its name under the appCode parameter to
 * a fixed version endpoint through a new DataLoader. The response is mapped onto HDJSONBean and
 * returned unchanged, and an HttpException from the call propagates to the caller.
 */
package com.valvalio.mobile.personal.client.more.svc.impl;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.more.svc.IUpdateSvc;

import java.util.HashMap;

public class UpdateSvcImpl implements IUpdateSvc{

	@Override
    public HDJSONBean updateVersion(String appName) throws HttpException {
        String actionClass = "/outinterfaces/aiagent/version/VersionAction/latest.do";
        HashMap<String, String> paramMap = new HashMap<String, String>();
    	paramMap.put("appCode", appName);
    	DataLoader<HDJSONBean> data = new DataLoader<HDJSONBean>();
    	HDJSONBean json = data.doPost(actionClass, paramMap, "", HDJSONBean.class);
        return json;
    }
}
