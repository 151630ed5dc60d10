/*
 * Checks resident ID numbers by length: 15 digits need a valid 19yy birth date; 18 characters also
 * need a valid full birth date and a matching weighted check character.
 */
package com.valvalio.mobile.eve.util;

import java.util.Calendar;

/**
 * 居民身份证号码校验（GB 11643）：18位（含校验码）或15位
 */
public class IdcardValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/** 是否为有效的15位或18位身份证号码 */
	public static boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			return idcard.matches("\\d{15}") && isDate(idcard.substring(6, 12), true);
		}
		// The check character is CHECK_CODES at (sum of digit times weight) mod 11; e.g. a
		// remainder of 2 requires a final X, accepted in either case.
		if (idcard.length() == 18 && idcard.matches("\\d{17}[0-9Xx]") && isDate(idcard.substring(6, 14), false)) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
			}
			return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
		}
		return false;
	}

	/** yyMMdd（19yy）或yyyyMMdd是否为真实的、不晚于今天的日期 */
	private static boolean isDate(String s, boolean shortYear) {
		// Month and day are always the last four digits, so one parser serves both the yyMMdd and
		// yyyyMMdd forms.
		int year = shortYear ? 1900 + Integer.parseInt(s.substring(0, 2)) : Integer.parseInt(s.substring(0, 4));
		int month = Integer.parseInt(s.substring(s.length() - 4, s.length() - 2));
		int day = Integer.parseInt(s.substring(s.length() - 2));
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar date = Calendar.getInstance();
		date.clear();
		// Day 1 is set first so that getActualMaximum knows the month's length, e.g. 29 for
		// February 1996 but 28 for February 1900.
		date.set(year, month - 1, 1);
		if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		date.set(Calendar.DAY_OF_MONTH, day);
		// A birth date later than now is rejected; today's date passes.
		return !date.after(Calendar.getInstance());
	}
}
