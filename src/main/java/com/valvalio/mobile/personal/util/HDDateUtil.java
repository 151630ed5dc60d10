/*
 * Builds Chinese-labelled date strings: the current month with the five months before it, and
 * today's date as 年/月/日 text. The current date is formatted, split on "-" and joined with 年, 月 and
 * 日.
 */
package com.valvalio.mobile.personal.util;

import com.valvalio.mobile.eve.util.DateUtil;
import com.valvalio.mobile.personal.util.model.YMDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *     
 * 类名:HDDateUtil <br>
 * 功能:日期转换工具类<br>
 * 描述:HDDateUtil <br>
 */
public class HDDateUtil {
	/**
	 * 
	 * beforeMonths:(获取当前时间前6个月的年和月). <br/>
	 *
	 * @param nowDate当前日期
	 * @return
	 */
	public static List<YMDate> beforeMonths(String nowDate) {
		List<YMDate> dateList = new ArrayList<YMDate>();
		// nowDate must start with the year and month separated by "-"; any parts after the month
		// are ignored.
		String[] array = nowDate.split("-");
		int year = Integer.valueOf(array[0]);
		int month = Integer.valueOf(array[1]);

		for (int i = 0; i < 6; i++) {
			YMDate ym = new YMDate();
			StringBuilder yearBuilder = new StringBuilder();
			StringBuilder monthBuilder = new StringBuilder();
			// Months at or below zero roll into the previous year. For month 3 the list holds 03月,
			// 02月 and 01月 of the given year, then 12月, 11月 and 10月 of year-1. Only one year is
			// subtracted, which covers every input month from 1 to 12 because i never exceeds 5.
			if (month - i > 0) {
				ym.year = yearBuilder.append(year).append("年").toString();
				if (month - i >= 10) {
					ym.month = monthBuilder.append(month - i).append("月").toString();
				} else {
					ym.month = monthBuilder.append("0").append(month - i).append("月").toString();
				}
			} else {
				ym.year = yearBuilder.append(year - 1).append("年").toString();
				if ((month - i + 12) >= 10) {
					ym.month = monthBuilder.append(month - i + 12).append("月").toString();
				} else {
					ym.month = monthBuilder.append("0").append(month - i + 12).append("月").toString();
				}
			}
			dateList.add(ym);
		}
		return dateList;
	}

	/**
	 * 
	 * convertDate:(将当前日期格式化为ＸＸ年ＸＸ月ＸＸ日型). <br/>
	 * 
	 * @param date
	 * @return
	 */
	public String convertDate(String date) {
		String strDate = "";
		Date now = new Date();
		strDate = DateUtil.getStringByFormat(now, DateUtil.dateFormatYMD);
		String[] array = strDate.split("-");
		StringBuilder builder = new StringBuilder();
		builder.append(array[0]).append("年").append(array[1]).append("月").append(array[2]).append("日");
		strDate = builder.toString();
		return strDate;
	}

}
