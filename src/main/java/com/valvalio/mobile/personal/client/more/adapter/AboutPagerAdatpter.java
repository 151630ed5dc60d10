package com.valvalio.mobile.personal.client.more.adapter;

import android.content.Context;
import android.view.View;

import com.valvalio.mobile.personal.client.index.adpter.FocusPagerAdapter;

import java.util.ArrayList;

/**
 * 关于我们页面适配器: one page per view of the caller's list.
 */
public class AboutPagerAdatpter extends FocusPagerAdapter {

	public AboutPagerAdatpter(Context context, ArrayList<View> views) {
		super(views);
	}
}
