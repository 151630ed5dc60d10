/*
 * Holds string constants shared across the app: preference file and key names, broadcast action
 * names, and a payment type code.
 */
package com.valvalio.mobile.personal.client.common;

public interface Constant {

	/**
	 * Shared_perference
	 */
	public static interface SharedPerference {
		public static final String SHARED_NAME = "settings";

		public static final String LOGIN_NAME_KEY = "loginname";

		public static final String LOGIN_PWD_KEY = "password";

		public static final String AUTO_LOGIN = "autologin";

		public static final String ISSERVICEON = "isServiceOn";

		public static final String SERVICEPASSWORD = "servicePassword";
	}

	/**
	 * intent额action
	 * 
	 */
	public static interface IntentAction {
		/**
		 * Broadcast by SplashActivity after an automatic sign-in attempt: AUTO_LOGIN on success,
		 * AUTO_LOGIN_FAIL on failure or when there is no response.
		 */
		public static final String AUTO_LOGIN = "com.valvalio.mobile.personal.login";

		public static final String AUTO_LOGIN_FAIL = "com.valvalio.mobile.personal.loginfail";

		public static final String LOGOUT = "com.valvalio.mobile.personal.logout";
	}

	/**
	 * 支付方式
	 * 
	 */
	public static interface PayType {

		public static final String YSPAY = "2";
	}
}
