/*
 * Checks that a string is a phone number of exactly eleven ASCII digits.
 */
package com.valvalio.mobile.personal.util;

import android.text.TextUtils;

/**
 * 号码校验
 */
public class NumUtil {

	/** 11位数字的手机号码 */
	public static boolean isPhoneNum(String phoneNum) {
		// The isEmpty check keeps null out of validateSeriesCode, which needs a non-null string.
		if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11
				|| !validateSeriesCode(phoneNum))
			return false;
		else
			return true;
	}

	/** 是否全为数字 */
	public static boolean validateSeriesCode(String code) {
		// Empty input passes, since the loop never runs.
		boolean flag = true;
		for (int i = 0; i < code.length(); i++) {
			char char_code = code.charAt(i);
			if (char_code >= '0' && char_code <= '9') {
				continue;
			} else {
				flag = false;
				break;
			}
		}
		return flag;
	}
}
