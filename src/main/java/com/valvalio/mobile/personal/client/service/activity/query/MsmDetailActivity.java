/*
 * Lists SMS and MMS records for one bill cycle, which arrives as the "date" intent extra. onCreate
 * binds the views and calls loadData(true). loadData opens a progress dialog, queries
 * msmDetailquery on a background task with the logged-in user's phone number, and closes the
 * dialog when the result arrives. On success the records are reversed, copied into productList by
 * forkList and shown through MsmDetailAdapter. An empty result shows the empty-state panel
 * instead.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.adapter.MsmDetailAdapter;
import com.valvalio.mobile.personal.client.service.model.SmsOrder;
import com.valvalio.mobile.personal.client.service.svc.query.impl.OrderedOfferSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsmDetailActivity extends HDBaseActivity implements View.OnClickListener {
	/**
	 * Holds the last parsed response; it is reversed in place before display.
	 */
	private List<SmsOrder> list;
	/**
	 * Backing list handed to the adapter; forkList refills it.
	 */
	private List<SmsOrder> productList = new ArrayList<SmsOrder>();
	private ListView record_list;
	private MsmDetailAdapter msmDetailAdapter;
	private LinearLayout null_remind;
	private TextView null_remind_text;
	private String billCycle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.msm_detail);
		record_list = (ListView) findViewById(R.id.record_list);
		null_remind = (LinearLayout) findViewById(R.id.null_remind);
		null_remind_text = (TextView) findViewById(R.id.null_remind_text);
		((CommonTitleView) findViewById(R.id.title)).setTitle("短彩信详单");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(MsmDetailActivity.this);
		// Passed unchanged to msmDetailquery; it is null when the extra is absent.
		billCycle = getIntent().getStringExtra("date");
		loadData(true);
	}

	/**
	 * Replaces productList's contents with the given records, but leaves productList untouched
	 * when the input is null or empty.
	 */
	private void forkList(List<SmsOrder> list) {
		if (list != null && list.size() > 0) {
			productList.clear();
			for (SmsOrder offer : list) {
				productList.add(offer);
			}
		}
	}

	private void loadData(final boolean flag) {
		new EveAsyncTask( null) {

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new OrderedOfferSvcImpl().msmDetailquery(HDApplication.user.phoneNum,
						billCycle);
				return json;
			}

			@Override
			protected void onPostExecute(Object data) {
				// The same flag gates startProgressDialog in onPreExecute, so the dialog is closed
				// exactly when it was opened.
				if (flag) {
					MsmDetailActivity.this.stopProgressDialog();
				}
				HDJSONBean json = (HDJSONBean) data;

				// A null result or an unsuccessful response leaves the screen unchanged; only the
				// dialog is dismissed.
				if (json != null) {
					if (json.isSuccess()) {
						list = json.dataToObjectList("smslist", SmsOrder.class);
						// Reverses the server's order in place, so the last record returned is
						// listed first.
						Collections.reverse(list);
						if (list.size() > 0) {
							forkList(list);
							msmDetailAdapter = new MsmDetailAdapter(MsmDetailActivity.this, productList);
							record_list.setAdapter(msmDetailAdapter);
						}
						// With zero records the adapter branch is skipped, and the panel reads
						// "You have no SMS/MMS detail this month".
						if (list.size() <= 0) {
							null_remind.setVisibility(View.VISIBLE);
							null_remind_text.setText("您本月暂无短彩信详单");
						}
					}
				}
			}

			@Override
			protected void onPreExecute() {
				if (flag) {
					MsmDetailActivity.this.startProgressDialog();
				}
			}

		}.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;

		default:
			break;
		}
	}

}
