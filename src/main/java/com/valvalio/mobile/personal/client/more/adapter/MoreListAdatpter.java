package com.valvalio.mobile.personal.client.more.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 更多列表适配器: one text row per string of the caller's list.
 */
public class MoreListAdatpter extends AddBagListAdatpter {

	public MoreListAdatpter(Context context, ArrayList<String> texts) {
		super(context, texts);
	}
}
