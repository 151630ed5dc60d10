/*
 * Lists data-usage records for one bill cycle, which arrives as the "date" intent extra. onCreate
 * binds the views and calls loadData(true). loadData wraps the background call to netDetailquery
 * for the logged-in user's phone number in a progress dialog. A successful response's "netlist"
 * entries are reversed, copied into productList by forkList and bound to the ListView through
 * NetDetailAdapter. When no entries come back, the empty-state panel is shown.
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
import com.valvalio.mobile.personal.client.service.adapter.NetDetailAdapter;
import com.valvalio.mobile.personal.client.service.model.NetOrder;
import com.valvalio.mobile.personal.client.service.svc.query.impl.OrderedOfferSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetDetailActivity extends HDBaseActivity implements View.OnClickListener {
	/**
	 * The most recent parsed "netlist" records, after their order has been reversed.
	 */
	private List<NetOrder> list;
	/**
	 * The list the adapter displays; its contents change only through forkList.
	 */
	private List<NetOrder> productList = new ArrayList<NetOrder>();
	private ListView record_list;
	private NetDetailAdapter netDetailAdapter;
	private LinearLayout null_remind;
	private TextView null_remind_text;
	private String billCycle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.net_detail);
		record_list = (ListView) findViewById(R.id.record_list);
		null_remind = (LinearLayout) findViewById(R.id.null_remind);
		null_remind_text = (TextView) findViewById(R.id.null_remind_text);
		((CommonTitleView) findViewById(R.id.title)).setTitle("上网详单");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(NetDetailActivity.this);
		// Bill cycle forwarded to netDetailquery; it stays null if the launching intent carries no
		// "date" extra.
		billCycle = getIntent().getStringExtra("date");
		loadData(true);
	}

	/**
	 * Copies every record into productList after clearing it, but does nothing for a null or empty
	 * input, so rows shown earlier are never wiped by an empty list.
	 */
	private void forkList(List<NetOrder> list) {
		if (list != null && list.size() > 0) {
			productList.clear();
			for (NetOrder offer : list) {
				productList.add(offer);
			}
		}
	}

	private void loadData(final boolean flag) {
		new EveAsyncTask( null) {

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new OrderedOfferSvcImpl().netDetailquery(HDApplication.user.phoneNum,
						billCycle);
				return json;
			}

			@Override
			protected void onPostExecute(Object data) {
				// Dismisses the dialog only if onPreExecute opened it, which happens under the
				// same flag.
				if (flag) {
					NetDetailActivity.this.stopProgressDialog();
				}
				HDJSONBean json = (HDJSONBean) data;

				// When the result is null or isSuccess is false, nothing on screen changes.
				if (json != null) {
					if (json.isSuccess()) {
						list = json.dataToObjectList("netlist", NetOrder.class);
						// Reversal happens in place, so the record the server sent last appears at
						// the top.
						Collections.reverse(list);
						if (list.size() > 0) {
							forkList(list);
							netDetailAdapter = new NetDetailAdapter(NetDetailActivity.this, productList);
							record_list.setAdapter(netDetailAdapter);
						}
						// For example, an empty "netlist" skips the adapter setup and shows "You
						// have no data-usage detail this month".
						if (list.size() <= 0) {
							null_remind.setVisibility(View.VISIBLE);
							null_remind_text.setText("您本月暂无上网详单");
						}
					}
				}
			}

			@Override
			protected void onPreExecute() {
				if (flag) {
					NetDetailActivity.this.startProgressDialog();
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
