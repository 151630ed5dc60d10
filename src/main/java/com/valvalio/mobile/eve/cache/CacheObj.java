/*
 * Pairs a cached value with its expiry time in milliseconds; both are set once in the constructor
 * and only read afterwards.
 */
package com.valvalio.mobile.eve.cache;

import java.io.Serializable;

/**
 * 缓存对象：被缓存的数据（须可序列化）及其失效时间
 */
public class CacheObj implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object obj;
	/** 失效时间（毫秒） */
	private long expireTime;

	public CacheObj(Object obj, long expireTime) {
		this.obj = obj;
		this.expireTime = expireTime;
	}

	public Object getObj() {
		return obj;
	}

	public long getExpireTime() {
		return expireTime;
	}
}
