/*
 * Starts an activity described by a JSON string. Jackson reads the string into a RedirectParam,
 * ignoring fields it does not know, and startActivity turns its action, flag and data into an
 * Intent and starts it.
 */
package com.valvalio.mobile.personal.client.service.activity.pay.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvalio.mobile.eve.util.EveLog;

import java.io.Serializable;
import java.util.Map;

/**
 * 页面跳转：json 为 RedirectParam（action 为 Activity 类名或 Intent action，flag，data 为 extras）
 */
public class Redirect {

	private static final String TAG = "Redirect";

	private Context mContext;
	private String mJson;

	public Redirect(Context context, String json) {
		mContext = context;
		mJson = json;
	}

	public void startActivity() {
		try {
			RedirectParam param = new ObjectMapper()
					.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
					.readValue(mJson, RedirectParam.class);
			Intent intent = new Intent();
			try {
				// The action is tried first as a class name for an explicit Intent; if no such
				// class loads, the same string becomes the Intent action.
				intent.setClass(mContext, Class.forName(param.action));
			} catch (ClassNotFoundException e) {
				intent.setAction(param.action);
			}
			// setFlags replaces all flags, so NEW_TASK is added after it; Android needs that flag
			// to start an activity from a context that is not an Activity.
			intent.setFlags(param.flag);
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (param.data != null) {
				for (Map.Entry<String, Serializable> entry : param.data.entrySet()) {
					intent.putExtra(entry.getKey(), entry.getValue());
				}
			}
			mContext.startActivity(intent);
		} catch (Exception e) {
			// Any failure, from bad JSON to no activity for the Intent, is only logged at debug
			// level, so the caller gets no sign of it.
			EveLog.d(TAG, "跳转失败：" + mJson + "，" + e);
		}
	}
}
