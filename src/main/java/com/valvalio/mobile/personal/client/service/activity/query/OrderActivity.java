/*
 * Opens the order-query screen on the ordered_offer layout, with the title bar's back area made
 * visible and wired to close the activity.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import android.os.Bundle;
import android.view.View;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.query.impl.OrderedOfferSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

public class OrderActivity extends HDBaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ordered_offer);
		((CommonTitleView) findViewById(R.id.title)).setTitle("订单查询");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(OrderActivity.this);
		// init runs only when a user is logged in.
		if (HDApplication.user != null) {
			this.init();
		}
	}

	private void init() {

	}

	private void loadData(final boolean flag) {
		new EveAsyncTask( null) {

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new OrderedOfferSvcImpl().queryOrderedOffer(HDApplication.user.phoneNum);
				return json;
			}

			@Override
			protected void onPostExecute(Object data) {
				if (flag) {
					OrderActivity.this.stopProgressDialog();
				}
				HDJSONBean json = (HDJSONBean) data;
				if (json != null) {
					json.isSuccess();
				}
			}

			@Override
			protected void onPreExecute() {
				if (flag) {
					OrderActivity.this.startProgressDialog();
				}
			}

		}.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the back area finishes the activity; any other id is ignored.
		case R.id.title_left_linear:
			finish();
			break;

		default:
			break;
		}
	}
}
