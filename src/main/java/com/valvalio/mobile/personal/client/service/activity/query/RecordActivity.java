/*
 * Shows the signed-in user's name and phone number above a tab strip and a pager of six month
 * pages, with pull-to-refresh on the surrounding scroll view. onCreate sets the layout and wires
 * the back button, then builds the rest of the screen only when HDApplication.user is non-null.
 * Page titles come from HDDateUtil.beforeMonths of the user's current date, and
 * RecordFragmentAdatpter supplies one page per title. A pull resets the tabs and pager to the
 * first month.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.service.adapter.RecordFragmentAdatpter;
import com.valvalio.mobile.personal.util.HDDateUtil;
import com.valvalio.mobile.personal.util.model.YMDate;
import com.valvalio.mobile.personal.widget.CommonTitleView;
import com.valvalio.mobile.personal.widget.pageIndicator.TabPageIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends HDBaseActivity implements
		View.OnClickListener {
	private TextView username;
	private TextView phone;

	private PullToRefreshScrollView scrollView;
	private TabPageIndicator indicator;
	private ViewPager mViewPager;
	private RecordFragmentAdatpter adapter;
	/**
	 * Handed to RecordFragmentAdatpter as true when initView builds the adapter.
	 */
	private boolean flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_record);
		((CommonTitleView) this.findViewById(R.id.title))
				.setTitle("充值记录");
		this.findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		this.findViewById(R.id.title_left_linear)
				.setOnClickListener(this);
		// Every view set up in initView reads fields of HDApplication.user, so it is skipped when
		// no user is set; the back button still works because it was wired above.
		if (HDApplication.user != null) {
			initView();

		}
	}

	private void initView() {
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
		username = (TextView) findViewById(R.id.username);
		phone = (TextView) findViewById(R.id.phone);
		username.setText(HDApplication.user.custName);
		phone.setText(HDApplication.user.phoneNum);

		// Each title is the month string, a newline, then the year string, so each tab shows two
		// lines. The loop reads indices 0 to 5, so beforeMonths must return at least six entries
		// or get throws IndexOutOfBoundsException.
		List<String> titlelist = new ArrayList<String>();
		List<YMDate> datelist = new ArrayList<YMDate>();
		datelist.addAll(HDDateUtil.beforeMonths(HDApplication.user.currentDate));
		for (int i = 0; i < 6; i++) {
			String str = datelist.get(i).month + "\n" + datelist.get(i).year;
			titlelist.add(str);
		}
		mViewPager = (ViewPager) findViewById(R.id.layout_pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		flag = true;
		adapter = new RecordFragmentAdatpter(
				getSupportFragmentManager(), titlelist,flag);
		mViewPager.setAdapter(adapter);
		// The indicator builds its tabs from the pager's adapter, so the adapter has to be set on
		// the pager before this call.
		indicator.setViewPager(mViewPager);

		indicator.notifyDataSetChanged();

		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The pull-to-refresh spinner is closed at once; refresh only rebinds the
						// indicator and does not wait on any load.
						scrollView.onRefreshComplete();
						refresh();
					}

				});
		scrollView.setVisibility(View.VISIBLE);

	}

	private void refresh() {
		// Rebinding with index 0 moves the pager and the tabs back to the first month.
		indicator.setViewPager(mViewPager, 0);
		indicator.notifyDataSetChanged();
		// Makes the scroll view visible again after 500 milliseconds, posted through a Handler on
		// the current thread's looper.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				scrollView.setVisibility(View.VISIBLE);
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;
		}
	}
}
