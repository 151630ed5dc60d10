package com.valvalio.mobile.personal.util.model;

/**
 * 
 * 类名:YMDate <br>
 * 功能:保存年和月<br>
 * 描述:YMDate <br>
 */
public class YMDate {
	public String year;
	public String month;
}
