/*
 * Posts a form to a path under the configured server address and maps the JSON reply onto the
 * requested class with Jackson.
 */
package com.valvalio.mobile.eve.rservice;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.http.RemoteClient;

import java.io.IOException;
import java.util.Map;

/**
 * 远程数据加载：POST到 EveApplication.remoteURL + actionClass，应答JSON转为clazz对象
 */
public class DataLoader<T> {

	/**
	 * Shared mapper; JSON properties that the target class lacks are ignored rather than failing
	 * the read.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * @param actionClass 接口路径，缺少开头的“/”时补上
	 * @param params 表单参数
	 * @param cacheId 缓存标识（调用方都传""，不缓存）
	 * @param clazz 结果类型
	 */
	public T doPost(String actionClass, Map<String, String> params, String cacheId, Class<T> clazz)
			throws HttpException {
		String url = EveApplication.remoteURL + (actionClass.startsWith("/") ? "" : "/") + actionClass;
		String body = new RemoteClient().post(url, params).asString();
		try {
			return MAPPER.readValue(body, clazz);
		} catch (IOException e) {
			// A body that is not valid JSON for clazz becomes SERVER_ERROR, so callers handle it
			// like any other failed request.
			throw new HttpException(HttpException.SERVER_ERROR, "bad reply from " + url + ": " + e.getMessage(), e);
		}
	}
}
