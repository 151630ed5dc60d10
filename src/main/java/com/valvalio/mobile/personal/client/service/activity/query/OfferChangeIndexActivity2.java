/*
 * Loads a list through a background task and shows it in a ListView on the call_detail layout,
 * with a progress dialog around the request. The records come from the response's "list" key and
 * are bound through OfferChangeIndexadapter in the order received. An empty result reveals the
 * empty-state panel. The back area in the title bar closes the activity.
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
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.adapter.OfferChangeIndexadapter;
import com.valvalio.mobile.personal.client.service.model.OfferChangePara;
import com.valvalio.mobile.personal.client.service.model.OrderedOffer;
import com.valvalio.mobile.personal.client.service.svc.query.impl.OrderedOfferSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen titled as call detail. It loads its records through queryOfferType, which takes no
 * phone number or bill cycle.
 */
public class OfferChangeIndexActivity2 extends HDBaseActivity implements View.OnClickListener {
	private List<OfferChangePara> list;
	/**
	 * Backing list given to OfferChangeIndexadapter; forkList is the only place it is refilled.
	 */
	private List<OfferChangePara> productList = new ArrayList<OfferChangePara>();
	private ListView record_list;
	private OfferChangeIndexadapter offerChangeIndexadapter;
	private LinearLayout null_remind;
	private TextView null_remind_text;
	private OrderedOffer addBagVO;
	private String billCycle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.call_detail);
		record_list = (ListView) findViewById(R.id.record_list);
		null_remind = (LinearLayout) findViewById(R.id.null_remind);
		null_remind_text = (TextView) findViewById(R.id.null_remind_text);
		((CommonTitleView) findViewById(R.id.title)).setTitle("通话详单");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(OfferChangeIndexActivity2.this);
		// Loads immediately with the progress dialog enabled; unlike the bill-cycle screens, this
		// one reads no intent extra.
		loadData(true);
	}

	/**
	 * Clears productList and copies the input into it, only when the input is non-null and
	 * non-empty.
	 */
	private void forkList(List<OfferChangePara> list) {
		if (list != null && list.size() > 0) {
			productList.clear();
			for (OfferChangePara offer : list) {
				productList.add(offer);
			}
		}
	}

	private void loadData(final boolean flag) {
		new EveAsyncTask( null) {

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new OrderedOfferSvcImpl().queryOfferType();
				return json;
			}

			@Override
			protected void onPostExecute(Object data) {
				// Closes the dialog that onPreExecute opened under the same flag.
				if (flag) {
					OfferChangeIndexActivity2.this.stopProgressDialog();
				}
				HDJSONBean json = (HDJSONBean) data;

				// A null result or a failed response returns without touching the list or the
				// empty-state panel.
				if (json != null) {
					if (json.isSuccess()) {
						// These records are not reversed, so they appear in the order the response
						// lists them.
						list = json.dataToObjectList("list", OfferChangePara.class);
						if (list.size() > 0) {
							forkList(list);
							// A new adapter is created for each successful non-empty load, and it
							// replaces whatever the ListView showed before.
							offerChangeIndexadapter = new OfferChangeIndexadapter(OfferChangeIndexActivity2.this, productList);
							record_list.setAdapter(offerChangeIndexadapter);
						}
						// For example, zero records leave the ListView without an adapter and show
						// "You have no call detail this month".
						if (list.size() <= 0) {
							null_remind.setVisibility(View.VISIBLE);
							null_remind_text.setText("您本月暂无通话详单");
						}
					}
				}
			}

			@Override
			protected void onPreExecute() {
				if (flag) {
					OfferChangeIndexActivity2.this.startProgressDialog();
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
