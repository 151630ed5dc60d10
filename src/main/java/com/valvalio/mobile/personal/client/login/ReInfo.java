/*
 * Carries the status and error message parsed from a reset reply.
 */
package com.valvalio.mobile.personal.client.login;

class ReInfo {
	public String errMsg;
	public String status;
}
