/*
 * Shows a short toast from any context by switching to its application context.
 */
package com.valvalio.mobile.eve.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastMessage {

	/** 短时间显示提示（用Application上下文，Activity结束后仍显示） */
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
