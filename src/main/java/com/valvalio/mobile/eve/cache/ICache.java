package com.valvalio.mobile.eve.cache;

/**
 * 缓存接口
 */
public interface ICache {

	/** 该接口是否需要缓存 */
	boolean required(String cacheId);

	/** 缓存是否存在 */
	boolean exists(String cacheId) throws Exception;

	/** 读取缓存 */
	Object read(String cacheId) throws Exception;

	/** 写入缓存 */
	void write(String cacheId, Object obj) throws Exception;

	/** 缓存是否过期 */
	boolean expired(String cacheId) throws Exception;

	/** 按失效时间判断是否过期 */
	boolean expired(long objExpireTime);

	/** 删除缓存 */
	boolean delete(String cacheId) throws Exception;
}
