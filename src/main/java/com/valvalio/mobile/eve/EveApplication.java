package com.valvalio.mobile.eve;

import android.app.Application;
import android.content.Context;

import org.apache.http.cookie.Cookie;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 框架Application：保存全局配置（服务器地址等），子类在static块中赋值
 */
public class EveApplication extends Application {

	/** 调试模式 */
	public static boolean DEBUG = false;
	/** 本地数据目录 */
	public static String localURL = "json";
	/** 是否使用https（remoteURL自带协议） */
	public static boolean HTTPS = false;
	/** 服务器地址，含协议，不带结尾的“/” */
	public static String remoteURL = "";
	/** Application上下文，onCreate中赋值 */
	public static Context mContext;
	/** 错误日志表t_error最多保存的条数 */
	public static int errorMaxValues = 100;
	/** 服务器返回的cookie，按名称保存，每次请求都带上 */
	public static Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

	/**
	 * The system property "remoteURL", when set, replaces the server address given by the code.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		String url = System.getProperty("remoteURL");
		if (url != null && url.length() > 0) {
			remoteURL = url;
		}
	}
}
