/*
 * Shows the logged-in user's name, phone number, account balance and cost fee, and opens the
 * payment screen on request. Setup runs only when the application holds a user. init binds the
 * views and starts loadData, which queries the balance in the background and writes both amounts
 * with the trailing unit coloured. Pulling down the scroll view reloads without the progress
 * dialog. A failed reply shows its message as a toast, and one particular error code also logs the
 * user out and opens the login screen.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.service.activity.pay.MPayActivity;
import com.valvalio.mobile.personal.client.service.model.FeeInfo;
import com.valvalio.mobile.personal.client.service.svc.query.impl.BalanceSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class BalanceActivity extends HDBaseActivity implements View.OnClickListener {

	private TextView username;

	private TextView phone;

	private FeeInfo feeInfo;

	private TextView balance;

	private TextView costFee;

	private PullToRefreshScrollView scrollView;

	private Button pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance);
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("账户余额");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		// Without a user, no views are bound and no query runs, since init reads the user's name
		// and phone number.
		if (HDApplication.user != null)
			init();
	}

	private void init() {
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
		username = (TextView) findViewById(R.id.username);
		phone = (TextView) findViewById(R.id.phone);

		username.setText(HDApplication.user.custName);
		phone.setText(HDApplication.user.phoneNum);

		balance = (TextView) findViewById(R.id.balance);
		costFee = (TextView) findViewById(R.id.costFee);

		pay = (Button) findViewById(R.id.btn_balance_pay);
		pay.setOnClickListener(this);
		loadData(true);

		// Only a pull from the top of the scroll view triggers a refresh.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The pull animation ends at once, and the reload passes flag false so no
						// progress dialog covers the screen.
						scrollView.onRefreshComplete();
						loadData(false);
						refresh();
					}

				});

		scrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * Makes the scroll view visible again after 500 ms, posted through a Handler on the calling
	 * thread's looper.
	 */
	private void refresh() {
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
		case R.id.btn_balance_pay:
			startActivity(new Intent(this, MPayActivity.class));
			break;
		case R.id.title_left_linear:
			finish();
			break;
		}
	}

	/**
	 * flag true marks the first load, which shows a progress dialog before the query and hides it
	 * afterwards; pull-to-refresh passes false.
	 */
	private void loadData(final boolean flag) {

		new EveAsyncTask(null) {

			@Override
			protected Object doInBackground() throws HttpException {
				BalanceSvcImpl balancesvc = new BalanceSvcImpl();
				HDJSONBean data = balancesvc
						.queryBalance(HDApplication.user.phoneNum);
				return data;
			}

			@Override
			protected void onPreExecute() {
				if (flag)
					startProgressDialog();
			}

			@Override
			protected void onPostExecute(Object result) {
				if (flag)
					stopProgressDialog();
				// A null result leaves the screen unchanged.
				HDJSONBean data = (HDJSONBean) result;
				if (data != null) {
					if (data.isSuccess()) {
						feeInfo = data.dataToObject("feeInfo",
								FeeInfo.class);
						if (feeInfo != null) {
							// colour only the trailing currency unit
							String money = feeInfo.balance + "元";
							SpannableStringBuilder builder = new SpannableStringBuilder(
									money);
							ForegroundColorSpan span = new ForegroundColorSpan(
									getResources().getColor(R.color.balance_color_detail));
							// The span covers only the last character. For example, a balance of
							// 12.50 gives "12.50元" of length 6, so the span from index 5 to 6
							// colours just 元.
							builder.setSpan(span, money.length() - 1,
									money.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							balance.setText(builder);

							String costMoney = feeInfo.costFee + "元";
							SpannableStringBuilder builder2 = new SpannableStringBuilder(
									costMoney);
							ForegroundColorSpan span2 = new ForegroundColorSpan(
									getResources().getColor(R.color.balance_color_detail));
							builder2.setSpan(span2, costMoney.length() - 1,
									costMoney.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							costFee.setText(builder2);
						}
					} else {
						// On this error code the stored user and cookies are cleared and the login
						// screen is started; the toast with the error message below follows for
						// every failed reply.
						if (String.valueOf(data.getErrCode()).equals("12234")) {
							HDApplication.user = null;
							EveApplication.cookies.clear();
							Intent intent = new Intent(BalanceActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
						Toast.makeText(BalanceActivity.this,
								data.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute();
	}
}
