/*
 * Resolves the app's private files directory; EveApplication.mContext must already be set.
 */
package com.valvalio.mobile.eve.storage;

import com.valvalio.mobile.eve.EveApplication;

/**
 * 文件服务
 */
public class FileService {

	/** 应用自己的文件目录（不带结尾的“/”） */
	public static String getAppDir() {
		return EveApplication.mContext.getFilesDir().getAbsolutePath();
	}
}
