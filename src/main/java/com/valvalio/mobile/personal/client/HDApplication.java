/*
 * Holds the app-wide logged-in user and app name, and at class load sets the base application's
 * debug flag and server endpoints.
 */
package com.valvalio.mobile.personal.client;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.personal.client.common.model.User;

public class HDApplication extends EveApplication {

	public static User user;
	public static String appName = "HDPERSONAL";
	
	static {
		DEBUG = false;
		localURL = "json";
		HTTPS = true;
		remoteURL = "https://203.0.113.10";
	}

}
