/*
 * Stand-in for the YinSheng payment SDK's YSPayAssist (the billing service is not rebuilt here).
 * It pays nothing: every payment is reported back as "cancel".
 */
package com.yinsheng.android.app.merchant;

import android.app.Activity;

public class YSPayAssist {

	private static YSPayAssist instance;

	public static synchronized YSPayAssist getInstance() {
		if (instance == null) {
			instance = new YSPayAssist();
		}
		return instance;
	}

	public void startPay(Activity activity, IActionCallBack callBack, String order, String pluginName) {
		callBack.callBack("cancel");
	}
}
