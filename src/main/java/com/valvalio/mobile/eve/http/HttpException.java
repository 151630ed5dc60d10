/*
 * Network failure carrying one of three app-defined status codes, a message and an optional cause.
 */
package com.valvalio.mobile.eve.http;

/**
 * 网络请求异常，statusCode: 504 网络未连接，505 连接超时，506 服务器异常（含非200应答、数据错误）
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * These codes are set by the app, not read from the server; a real HTTP status such as 404
	 * ends up as SERVER_ERROR.
	 */
	public static final int NOT_CONNECTED = 504;
	public static final int TIME_OUT = 505;
	public static final int SERVER_ERROR = 506;

	private int statusCode;

	public HttpException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public HttpException(int statusCode, String message, Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
