/*
 * Holds the server's standard reply envelope and converts entries of its data map into typed
 * objects. dataToObject and dataToObjectList both read the raw value through dataToString and then
 * let the shared Jackson mapper turn that Map, list or scalar into the requested type. A missing
 * key yields null or an empty list rather than an exception.
 */
package com.valvalio.mobile.personal.client.common;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务端返回报文：{"success":..,"errCode":..,"errMsg":..,"data":{..}}<br>
 * data 中的值保持 JSON 类型：数字为 Integer 等，布尔为 Boolean，对象为 Map，数组为 ArrayList。
 */
public class HDJSONBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 模型转换：按字段名（含私有字段）赋值，忽略未知字段 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

	private boolean success;
	private String errCode;
	private String errMsg;
	/**
	 * Starts as an empty map, but setData can replace it with null, which dataToString handles.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();

	public HDJSONBean() {
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	/**
	 * data 中 key 对应的对象，String.class 时返回字符串；没有该 key 时返回 null
	 */
	public <T> T dataToObject(String key, Class<T> clazz) {
		Object value = dataToString(key);
		if (value == null) {
			return null;
		}
		// convertValue fills clazz by field name, e.g. {"name":"a"} sets a private name field;
		// unknown keys are dropped, and values that cannot be converted throw
		// IllegalArgumentException.
		return MAPPER.convertValue(value, clazz);
	}

	/**
	 * data 中 key 对应的列表（ArrayList），没有时返回空列表
	 */
	public <T> List<T> dataToObjectList(String key, Class<T> clazz) {
		Object value = dataToString(key);
		if (value == null) {
			return new ArrayList<T>();
		}
		// The collection type carries the element class at runtime, so each element becomes a
		// clazz instance rather than staying a Map.
		return MAPPER.convertValue(value,
				MAPPER.getTypeFactory().constructCollectionType(ArrayList.class, clazz));
	}

	/**
	 * data 中 key 对应的原始值（String、Map 等），由调用方强转
	 */
	public Object dataToString(String key) {
		return data == null ? null : data.get(key);
	}

	@Override
	public String toString() {
		return "HDJSONBean [success=" + success + ", errCode=" + errCode
				+ ", errMsg=" + errMsg + ", data=" + data + "]";
	}
}
