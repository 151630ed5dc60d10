/*
 * Declares a blocking fetch of ad picture data that can throw HttpException.
 */
package com.valvalio.mobile.personal.client.index.svc;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.personal.client.common.HDJSONBean;

public interface IAdPicSvc {
	HDJSONBean getAdPic() throws HttpException;
}
