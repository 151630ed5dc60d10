/*
 * Empties the whole cache through Cache.clearAll, printing and swallowing any exception so that
 * callers see no failure.
 */
package com.valvalio.mobile.personal.util;

import android.content.Context;

import com.valvalio.mobile.eve.cache.Cache;

/**
 * 清除缓存（也在后台线程调用）
 */
public class CacheClearHelper {

	public void clearCache(Context context) {
		try {
			new Cache().clearAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
