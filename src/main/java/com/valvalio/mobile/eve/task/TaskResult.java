/*
 * Mutable result record: code and obj are public fields, while the exception goes through
 * accessors.
 */
package com.valvalio.mobile.eve.task;

/**
 * GenericTask的结果：code（200成功，-1失败）、数据obj及异常
 */
public class TaskResult {

	public int code;
	public Object obj;
	private Exception exception;

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
