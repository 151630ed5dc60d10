/*
 * Main screen that shows four fragment tabs in a FragmentTabHost and switches the title bar to
 * match the selected tab. onCreate sets up the host, then initTabFragment adds the tabs in TAB_TAG
 * order and a listener that sends the tab's index to handler. The handler shows the logo for the
 * first tab and a titled text for the others. The host is kept in a static field so changeTab can
 * switch tabs from other classes; onCreate sets it and onDestroy clears it along with
 * HDApplication.user. Back must be pressed twice within two seconds to leave.
 */
package com.valvalio.mobile.personal.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.customService.CustomServiceFragment;
import com.valvalio.mobile.personal.client.index.IndexFragment;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.more.MoreFragment;
import com.valvalio.mobile.personal.client.service.ServiceFragment;
import com.valvalio.mobile.personal.widget.CommonTitleView;
import com.valvalio.mobile.personal.widget.FragmentTabHost;

public class HDActivity extends HDBaseActivity {
	/**
	 * Window in milliseconds for the second back press.
	 */
	private static final long DIFF_DEFAULT_BACK_TIME = 2000;

	// 定义底部标签内容
	public static final String[] TAB_TAG = { "index", "service",
			"custom_service", "more" };
	/**
	 * Non-null only between onCreate and onDestroy of this activity.
	 */
	public static FragmentTabHost fragmentTabHost;

	/**
	 * Starts at -1 so the first press is always outside the window and only shows the toast.
	 */
	private long mBackTime = -1;

	private CommonTitleView titleView;
	private TextView titleText;

	private ImageView logo;

	/**
	 * Message what values are tab indexes 0 to 3 in TAB_TAG order.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// The first tab shows the logo in place of the title text.
			case 0:
				titleText.setVisibility(View.GONE);
				logo.setVisibility(View.VISIBLE);
				break;

			case 1:
				titleText.setVisibility(View.VISIBLE);
				titleView.setTitle(getString(R.string.service_tab));
				logo.setVisibility(View.GONE);

				break;

			case 2:
				titleText.setVisibility(View.VISIBLE);
				titleView.setTitle(getString(R.string.custom_service_tab));
				logo.setVisibility(View.GONE);
				break;
			case 3:
				titleText.setVisibility(View.VISIBLE);
				titleView.setTitle(getString(R.string.more_tab));
				logo.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab, and tab content goes into fl_real_content.
		fragmentTabHost.setup(this, getSupportFragmentManager(),
				R.id.fl_real_content);

		// Handler messages are handled after onCreate returns, so the views set by initView are
		// ready when the first tab change is shown.
		initTabFragment();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only flags exactly equal to 19001 send the user to login and close this screen; any
		// other flag value leaves it open.
		if(intent.getFlags() == 19001){
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
	
	/**
	 * Tab order here fixes the indexes that handler and changeTab use.
	 */
	private void initTabFragment() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 添加tab
		fragmentTabHost.addTab(
				fragmentTabHost.newTabSpec(TAB_TAG[0]).setIndicator(
						inflater.inflate(R.layout.tab_index, null)),
				IndexFragment.class, null);
		fragmentTabHost.addTab(
				fragmentTabHost.newTabSpec(TAB_TAG[1]).setIndicator(
						inflater.inflate(R.layout.tab_service, null)),
				ServiceFragment.class, null);
		fragmentTabHost.addTab(
				fragmentTabHost.newTabSpec(TAB_TAG[2]).setIndicator(
						inflater.inflate(R.layout.tab_custom_service, null)),
				CustomServiceFragment.class, null);
		fragmentTabHost.addTab(
				fragmentTabHost.newTabSpec(TAB_TAG[3]).setIndicator(
						inflater.inflate(R.layout.tab_more, null)),
				MoreFragment.class, null);
		fragmentTabHost
				.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

					@Override
					public void onTabChanged(String tabId) {
						// Each tag is checked on its own, and an unknown tabId sends no message.
						if (tabId.equals(TAB_TAG[0])) {
							handler.sendEmptyMessage(0);
						}
						if (tabId.equals(TAB_TAG[1])) {
							handler.sendEmptyMessage(1);
						}

						if (tabId.equals(TAB_TAG[2])) {
							handler.sendEmptyMessage(2);
						}

						if (tabId.equals(TAB_TAG[3])) {
							handler.sendEmptyMessage(3);
						}

					}
				});
	}

	/**
	 * Starting state matches the first tab, with the logo shown and the title text hidden.
	 */
	private void initView() {
		titleView = (CommonTitleView) findViewById(R.id.title);
		titleView.setTitle(getString(R.string.app_name));

		titleText = (TextView) findViewById(R.id.main_title_TextView);
		titleText.setVisibility(View.GONE);
		logo = (ImageView) findViewById(R.id.logo);
		logo.setVisibility(View.VISIBLE);
	}

	/**
	 * 短时间内点击两次退出系统 事件处理
	 */
	@Override
	public void onBackPressed() {
		long nowTime = System.currentTimeMillis();
		// For example, a first press at time t shows the toast and stores t, a press at t + 1500
		// is under 2000 and exits, and a press at t + 2500 shows the toast again and stores the
		// new time.
		if (nowTime - mBackTime >= DIFF_DEFAULT_BACK_TIME) {
			mBackTime = nowTime;
			Toast.makeText(HDActivity.this, R.string.exit_app,
					Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * tabIndex must be 0 to 3 or TAB_TAG throws ArrayIndexOutOfBoundsException, and the call
	 * throws NullPointerException when no HDActivity is alive.
	 */
	public static void changeTab(int tabIndex) {
		fragmentTabHost.onTabChanged(TAB_TAG[tabIndex]);
		fragmentTabHost.setCurrentTab(tabIndex);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the main screen also clears the logged-in user.
		HDApplication.user = null;
		fragmentTabHost = null;
	}
}
