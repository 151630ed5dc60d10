/*
 * Declares the lookup of the latest version information for an app, given its package name,
 * returning the server's JSON bean.
 */
package com.valvalio.mobile.personal.client.more.svc;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

public interface IUpdateSvc {

	/**
     *检查新版本
     * @param appName 应用包名
     * @return 版本信息
     */
    HDJSONBean updateVersion(String appName)throws HttpException;
}
