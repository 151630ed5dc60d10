/*
 * Shows the logged-in user's name and phone number above a tabbed pager of monthly bills. initView
 * takes the first six months that HDDateUtil.beforeMonths returns for the user's current date. It
 * builds one tab title per month and hands the titles to the pager adapter, and the tab indicator
 * follows the pager. Pulling down the scroll view selects the first tab again and re-shows the
 * scroll view after a short delay. Nothing is set up when the application holds no user.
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
import com.valvalio.mobile.personal.client.service.adapter.BillFragmentAdatpter;
import com.valvalio.mobile.personal.util.HDDateUtil;
import com.valvalio.mobile.personal.util.model.YMDate;
import com.valvalio.mobile.personal.widget.CommonTitleView;
import com.valvalio.mobile.personal.widget.pageIndicator.TabPageIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends HDBaseActivity implements View.OnClickListener {

    private TextView username;

    private TextView phone;

    private TabPageIndicator indicator;

    private PullToRefreshScrollView scrollView;

    private ViewPager mViewPager;

    private BillFragmentAdatpter adapter;

    private boolean flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill);

        CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
        title.setTitle("账单查询");
        findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_linear).setOnClickListener(this);
        if (HDApplication.user != null)
            initView();
    }

    private void initView() {

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
        username = (TextView) findViewById(R.id.username);
        phone = (TextView) findViewById(R.id.phone);

        username.setText(HDApplication.user.custName);
        phone.setText(HDApplication.user.phoneNum);

        List<String> titlelist = new ArrayList<String>();
        List<YMDate> datelist = new ArrayList<YMDate>();// 最近6个月
        datelist.addAll(HDDateUtil.beforeMonths(HDApplication.user.currentDate));
        // Exactly six entries are read, so beforeMonths must return at least six, or get throws
        // IndexOutOfBoundsException. Each title puts the month on the first line and the year on
        // the second.
        for (int i = 0; i < 6; i++) {
            String datestr = datelist.get(i).month + "\n" + datelist.get(i).year;
            titlelist.add(datestr);
        }

        mViewPager = (ViewPager) findViewById(R.id.layout_pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // flag is always true here and is passed to the adapter unchanged.
        flag = true;
        adapter = new BillFragmentAdatpter(getSupportFragmentManager(),
                titlelist, flag);
        mViewPager.setAdapter(adapter);
        indicator.setViewPager(mViewPager);
        indicator.notifyDataSetChanged();

        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // refresh() requests no new data itself; it only rebinds the indicator and
                // re-shows the scroll view.
                scrollView.onRefreshComplete();
                refresh();
            }

        });
        scrollView.setVisibility(View.VISIBLE);
    }

    private void refresh() {
        // Rebinding with position 0 makes the first month's tab the selected one again.
        indicator.setViewPager(mViewPager, 0);
        indicator.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.setVisibility(View.VISIBLE);
            }
        }, 500);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_linear:
                finish();
                break;
        }
    }
}
