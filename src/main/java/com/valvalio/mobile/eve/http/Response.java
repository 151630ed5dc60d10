/*
 * Immutable holder for a reply body; only classes in this package can create one.
 */
package com.valvalio.mobile.eve.http;

/**
 * RemoteClient的应答内容
 */
public class Response {

	private String body;

	Response(String body) {
		this.body = body;
	}

	/** 应答正文 */
	public String asString() {
		return body;
	}
}
