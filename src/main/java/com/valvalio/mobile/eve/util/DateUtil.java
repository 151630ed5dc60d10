/*
 * Formats dates with a new SimpleDateFormat on each call, using the default locale and time zone.
 */
package com.valvalio.mobile.eve.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	public static final String dateFormatYMD = "yyyy-MM-dd";

	/** 按格式把日期转为字符串 */
	public static String getStringByFormat(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}
}
