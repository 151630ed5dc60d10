package com.valvalio.mobile.personal.client.more.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 常见问题列表适配器: one text row per string of the caller's list.
 */
public class QAIndexListAdatpter extends AddBagListAdatpter {

	public QAIndexListAdatpter(Context context, ArrayList<String> texts) {
		super(context, texts);
	}
}
