/*
 * Fetches the user's plan allowance from the server and lists remaining against total for voice,
 * messages and data flow. onCreate wires the views and calls loadData(true) only when a user is
 * signed in; a pull on the scroll view calls loadData(false), which skips the progress dialog.
 * loadData runs queryRemain off the UI thread, then, on success, rebuilds the shared plans list in
 * place and tells RemainAdatpter to redraw. A failed response shows its error message, and one
 * error code also signs the user out and opens the login screen.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.valvalio.mobile.personal.client.service.adapter.RemainAdatpter;
import com.valvalio.mobile.personal.client.service.model.PlanData;
import com.valvalio.mobile.personal.client.service.model.PlanInnet;
import com.valvalio.mobile.personal.client.service.svc.query.impl.RemainSvcImpl;
import com.valvalio.mobile.personal.util.ScrollListView;
import com.valvalio.mobile.personal.widget.CommonTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class RemainActivity extends HDBaseActivity implements View.OnClickListener {

	private ScrollListView list;
	private TextView username;
	private TextView phone;

	private PullToRefreshScrollView scrollView;
	private RemainAdatpter adapter;
	/**
	 * Shared with RemainAdatpter by reference; loadData clears and refills this same list instead
	 * of replacing it, so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private ArrayList<PlanInnet> plans = new ArrayList<PlanInnet>();

	/**
	 * Starts as an empty PlanData and is replaced by each successful response.
	 */
	PlanData plandata = new PlanData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remain);

		((CommonTitleView) this.findViewById(R.id.title)).setTitle("套餐余量");
		this.findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		this.findViewById(R.id.title_left_linear)
				.setOnClickListener(this);

		// init and loadData both read HDApplication.user, so neither runs without a signed-in
		// user.
		if (HDApplication.user != null) {
			init();
			loadData(true);
		}

	}

	private void init() {

		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
		username = (TextView) findViewById(R.id.username);
		phone = (TextView) findViewById(R.id.phone);
		username.setText(HDApplication.user.custName);
		phone.setText(HDApplication.user.phoneNum);

		list = (ScrollListView) findViewById(R.id.detail_list);
		adapter = new RemainAdatpter(this, plans);
		list.setAdapter(adapter);

		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The spinner closes right away, before the request started by
						// loadData(false) returns; the list changes later, in onPostExecute.
						scrollView.onRefreshComplete();
						loadData(false);
						refresh();
					}

				});
		scrollView.setVisibility(View.VISIBLE);
	}

	private void refresh() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				scrollView.setVisibility(View.VISIBLE);
			}
		}, 500);
	}

	/**
	 * flag is true only for the first load from onCreate, so the progress dialog shows then and
	 * not on pull-to-refresh.
	 */
	private void loadData(final boolean flag) {
		new EveAsyncTask(null) {

			@Override
			protected void onPreExecute() {
				if (flag) {
					RemainActivity.this.startProgressDialog();
				}

			}

			@Override
			protected void onPostExecute(Object data) {
				if (flag) {
					RemainActivity.this.stopProgressDialog();
				}
				// A null result leaves the list as it was and shows no message.
				HDJSONBean json = (HDJSONBean) data;
				if (json != null) {
					if (json.isSuccess()) {

						plandata = json.dataToObject("freeResource",
								PlanData.class);

						// If freeResource yields null, the previous rows stay on screen untouched.
						if (plandata != null) {
							if (plans.size() > 0) {
								plans.clear();
							}

							// Builds exactly three rows in a fixed order: index 0 is voice, 1 is
							// messages and 2 is data flow, whatever order the branches below are
							// written in.
							for (int i = 0; i < 3; i++) {
								PlanInnet plan = new PlanInnet();

								// Data-flow counts are used as returned, decimals included; only
								// voice and message counts go through deletePoint.
								if (i == 2) {
									if (plandata.flowTotalNum == null) {
										plan.totalNum = "0";
									} else {
										plan.totalNum = plandata.flowTotalNum;
									}
									if (plandata.flowRemainNum == null) {
										plan.remainNum = "0";
									} else {
										plan.remainNum = plandata.flowRemainNum;
									}
									plan.planInnetName = "数据流量";
								}
								if (i == 0) {
									// A null voice count shows as "0"; an empty string is kept as
									// empty, because deletePoint is called only on non-empty
									// values. For example "120.6" goes through deletePoint and
									// becomes "120".
									if (plandata.voiceTotalNum == null
											|| plandata.voiceTotalNum
													.equals("")) {
										if (plandata.voiceTotalNum == null) {
											plan.totalNum = "0";
										} else {
											plan.totalNum = plandata.voiceTotalNum;
										}
									} else {
										plan.totalNum = deletePoint(plandata.voiceTotalNum);
									}
									if (plandata.voiceRemainNum == null
											|| plandata.voiceRemainNum
													.equals("")) {
										if (plandata.voiceRemainNum == null) {
											plan.remainNum = "0";
										} else {
											plan.remainNum = plandata.voiceRemainNum;
										}
									} else {
										plan.remainNum = deletePoint(plandata.voiceRemainNum);
									}
									plan.planInnetName = "语音";
								}
								if (i == 1) {
									// Same rules as for voice: null becomes "0", an empty string
									// stays empty, and anything else has its fractional part cut
									// off.
									if (plandata.messageTotalNum == null
											|| plandata.messageTotalNum
													.equals("")) {
										if (plandata.messageTotalNum == null) {
											plan.totalNum = "0";
										} else {
											plan.totalNum = plandata.messageTotalNum;
										}

									} else {
										plan.totalNum = deletePoint(plandata.messageTotalNum);
									}
									if (plandata.messageRemainNum == null
											|| plandata.messageRemainNum
													.equals("")) {
										if (plandata.messageRemainNum == null) {
											plan.remainNum = "0";
										} else {
											plan.remainNum = plandata.messageRemainNum;
										}

									} else {
										plan.remainNum = deletePoint(plandata.messageRemainNum);
									}
									plan.planInnetName = "短信";
								}
								plans.add(plan);
							}
							// Only after all three rows are added does the list redraw, so it
							// never shows a partly built set.
							adapter.notifyDataSetChanged();
						}
					} else {
						// The error code is compared as a string; when it equals 12234 the stored
						// user and all cookies are cleared and LoginActivity is started, and the
						// error toast below still shows.
						if (String.valueOf(json.getErrCode()).equals("12234")) {
							HDApplication.user = null;
							EveApplication.cookies.clear();
							Intent intent = new Intent(RemainActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
						Toast.makeText(RemainActivity.this, json.getErrMsg(),
								Toast.LENGTH_SHORT).show();
					}

				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				// Reads HDApplication.user on the background thread; loadData is only reached
				// after onCreate has checked that user is non-null.
				HDJSONBean json = new RemainSvcImpl()
						.queryRemain(HDApplication.user.phoneNum);
				return json;

			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;
		}
	}

	/**
	 * Turns a count with a decimal point into its integer part: "45.9" parses to 45.9 and intValue
	 * truncates toward zero to 45, giving "45". Strings without a point come back unchanged. A
	 * string with a point that is not a number makes Double.valueOf throw NumberFormatException;
	 * callers pass only non-null, non-empty values.
	 */
	private String deletePoint(String num) {
		String s = "";
		if (num.contains(".")) {
			s = String.valueOf(Double.valueOf(num).intValue());
		} else {
			s = num;
		}
		return s;
	}
}
