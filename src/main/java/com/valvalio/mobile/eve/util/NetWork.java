/*
 * Checks connectivity through PhoneInfo with the application context, which must already be set.
 */
package com.valvalio.mobile.eve.util;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.device.PhoneInfo;

/**
 * 网络状态
 */
public class NetWork {

	/** 是否有已连接的网络 */
	public static boolean isNet() {
		return PhoneInfo.isOnline(EveApplication.mContext);
	}
}
