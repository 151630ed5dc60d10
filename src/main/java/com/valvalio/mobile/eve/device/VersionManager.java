/*
 * Reads the installed versionCode of the app that owns the given context.
 */
package com.valvalio.mobile.eve.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 版本信息
 */
public class VersionManager {

	/** 当前安装的versionCode，取不到时为0 */
	public static int getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The package name is logged so that a zero result can be traced.
			Log.e("VersionManager", "package not found: " + context.getPackageName());
			return 0;
		}
	}
}
