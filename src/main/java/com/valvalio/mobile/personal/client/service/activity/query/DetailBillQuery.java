/*
 * Shows six month tabs for detail-bill lookup, built from the logged-in user's current date. It
 * runs only when a user is logged in, and it also fills in that user's name and phone number. The
 * tabs are pages of a ViewPager fed by DetailBillQueryFragmentAdapter. A TabPageIndicator draws
 * the tab strip from the same pager.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.service.adapter.DetailBillQueryFragmentAdapter;
import com.valvalio.mobile.personal.util.HDDateUtil;
import com.valvalio.mobile.personal.util.model.YMDate;
import com.valvalio.mobile.personal.widget.CommonTitleView;
import com.valvalio.mobile.personal.widget.pageIndicator.TabPageIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class DetailBillQuery extends HDBaseActivity implements View.OnClickListener {
	private DetailBillQueryFragmentAdapter adapter;
	private ViewPager mViewPager;
	private TabPageIndicator indicator;

	private boolean flag;
	private TextView username;
	private TextView phone;

	private PullToRefreshScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bill);
		((CommonTitleView) findViewById(R.id.title)).setTitle("详单查询");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(DetailBillQuery.this);
		// Without a logged-in user no views are filled and no tabs are built, because initView
		// reads every value from HDApplication.user.
		if (HDApplication.user != null) {
			this.initView();
		}
	}

	private void initView() {
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
		username = (TextView) findViewById(R.id.username);
		phone = (TextView) findViewById(R.id.phone);
		username.setText(HDApplication.user.custName);
		phone.setText(HDApplication.user.phoneNum);

		List<String> titlelist = new ArrayList<String>();
		List<YMDate> datelist = new ArrayList<YMDate>();
		// The loop below reads the first six entries of this list, so beforeMonths must return at
		// least six months here.
		datelist.addAll(HDDateUtil.beforeMonths(HDApplication.user.currentDate));
		// Tab titles: month on the first line, year on the second
		for (int i = 0; i < 6; i++) {
			// For example, a YMDate with month 5 gives a title of 5, then a line break, then its
			// year.
			String str = datelist.get(i).month + "\n" + datelist.get(i).year;
			titlelist.add(str);
		}
		mViewPager = (ViewPager) findViewById(R.id.layout_pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		flag = true;
		// flag is always true at this point, and the adapter receives it together with the six
		// titles.
		adapter = new DetailBillQueryFragmentAdapter(this.getSupportFragmentManager(), titlelist, flag);
		mViewPager.setAdapter(adapter);
		// The indicator builds its tabs from the pager's adapter, so the adapter must be set
		// before this call.
		indicator.setViewPager(mViewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			// The back area in the title bar closes this screen; every other view id falls through
			// to default and is ignored.
			finish();
			break;
		default:
			break;
		}
	}
}
