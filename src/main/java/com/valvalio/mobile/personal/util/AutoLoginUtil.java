/*
 * Keeps the login name, password and auto-login flag in the private "settings" preferences and
 * decides from them whether auto-login may run. A static block opens the store once, when the
 * class loads, so HDApplication.mContext must already be set before any method here is first
 * called. Every writer commits synchronously.
 */
package com.valvalio.mobile.personal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.valvalio.mobile.personal.client.HDApplication;

/**
 * 类名:AutoLoginUtil <br>
 * 功能:自动登录工具类<br>
 * 描述:自动登录工具类 <br>
 */
public class AutoLoginUtil {
	
	private static SharedPreferences sp;
	private static Editor editor;
	static {
		if (sp == null || editor == null) {
			sp = HDApplication.mContext
					.getSharedPreferences("settings", Context.MODE_PRIVATE);
			editor = sp.edit();
		}
	}

	/**
	 * 得到自动登录状态
	 * 
	 * @return
	 */
	public static boolean isAutoLogin() {
		// Auto-login needs all three: the flag set, a stored phone of at least 11 characters and a
		// password of at least 6 characters. A missing value fails its null check.
		boolean isLogin = getAutoLogin();
		String phone = getPhone();
		String pwd = getPwd();
		return isLogin && phone != null && phone.length() >= 11 && pwd != null
				&& pwd.length() >= 6;
	}

	/**
	 * 保存登录号码
	 */
	public static void putPhone(String phone) {
		if (editor != null) {
			editor.putString("loginname", phone);
			editor.commit();
		}
	}

	public static String getPhone() {
		return sp != null ? sp.getString("loginname", null) : null;
	}

	/**
	 * 保存登录密码
	 * 
	 * @param pwd
	 */
	public static void putPwd(String pwd) {
		if (editor != null) {
			editor.putString("password", pwd);
			editor.commit();
		}
	}

	public static String getPwd() {
		return sp != null ? sp.getString("password", null) : null;
	}

	public static void putAutoLogin(boolean isAutoLogin) {
		if (editor != null) {
			editor.putBoolean("autologin", isAutoLogin);
			editor.commit();
		}
	}

	public static boolean getAutoLogin() {
		return sp != null ? sp.getBoolean("autologin", false) : false;
	}

	/**
	 * 退出时清空自动登录设置
	 */
	public static void logout() {
		putPhone(null);
		putPwd(null);
		putAutoLogin(false);
	}
}
