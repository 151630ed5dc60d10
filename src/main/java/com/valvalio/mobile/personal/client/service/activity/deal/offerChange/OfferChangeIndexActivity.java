/*
 * Entry screen for plan changes. It shows the customer's name and loads the available offer types
 * through OrderedOfferSvcImpl.queryOfferType. The response list is kept in list, and forkList
 * copies it into productList, which feeds OfferChangeIndexadapter. Tapping a type opens
 * HodoEmploeOfferChange with that type's typeId as "cordID". This list has no header row, so row
 * positions index list directly.
 */
package com.valvalio.mobile.personal.client.service.activity.deal.offerChange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.adapter.OfferChangeIndexadapter;
import com.valvalio.mobile.personal.client.service.model.OfferChangePara;
import com.valvalio.mobile.personal.client.service.svc.query.impl.OrderedOfferSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐变更
 */
public class OfferChangeIndexActivity extends HDBaseActivity implements
		View.OnClickListener {
	private TextView txtUsername;

	private OfferChangeIndexadapter offerChangeIndexadapter;
	/**
	 * productList backs the adapter, while list holds the latest parsed response; forkList keeps
	 * them in the same order.
	 */
	private List<OfferChangePara> productList = new ArrayList<OfferChangePara>();
	private List<OfferChangePara> list;
	private ListView offerChange_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerchange_activity_index);
		init();
		// Passing true makes the task show and later close the progress dialog.
		loadData(true);
		// The listener is attached after loading starts, and the null check below covers taps that
		// arrive before the data.
		offerChange_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, 
					View view, int position, long id) {
				// A missing or empty type list shows a toast instead of opening the next screen.
				if (list == null || list.size() == 0) {
					Toast.makeText(OfferChangeIndexActivity.this, "无相应套餐变更可用！",
							Toast.LENGTH_SHORT).show();
				} else { 
				Intent intent = new Intent(
							OfferChangeIndexActivity.this, HodoEmploeOfferChange.class);
					// The position is used directly because this adapter has no header row, unlike
					// the change lists that subtract one.
					String cordID = list.get(position).getTypeId();
					intent.putExtra("cordID", cordID);
					startActivity(intent);
				}

			}
		});
	}

	private void init() {
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("套餐变更");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		txtUsername=(TextView)findViewById(R.id.offerChangeUsername);
		offerChange_list = (ListView) findViewById(R.id.offerChange_list);
		// The name comes from HDApplication.user, so a logged-in user is required.
		txtUsername.setText(HDApplication.user.custName);
	}

	private void forkList(List<OfferChangePara> list) {
		// A null or empty input returns early and leaves productList as it was.
		if (list == null || list.size() <= 0) {
			return;
		}
		// Clearing first makes productList an in-order copy of the input, so row n matches
		// list[n].
		productList.clear();
		for (OfferChangePara offer : list) {
			productList.add(offer);

		}

	}

	/**
	 * 加载前台数据
	 * 
	 * @param flag
	 *            是否提示加载
	 */
	private void loadData(final boolean flag) {
		EveAsyncTask task = new EveAsyncTask(null) {
			@Override
			protected Object doInBackground() throws HttpException {

				HDJSONBean json = new OrderedOfferSvcImpl()
						.queryOfferType();
				return json;
			}

			@Override
			protected void onPostExecute(Object data) {

				// flag decides both ends of the dialog, so the same value must control
				// onPreExecute and onPostExecute.
				if (flag) {
					stopProgressDialog();
				}
				HDJSONBean json = (HDJSONBean) data;
				// A null or failed response leaves list, productList and the adapter unchanged,
				// and no message is shown.
				if (json != null && json.isSuccess()) {
					// 有数据
					list = json.dataToObjectList("list",
							OfferChangePara.class);
					// When the result is empty, no adapter is set, so the screen shows no rows and
					// taps hit the toast branch.
					if (list != null && list.size() > 0) {
						forkList(list);
						// A new adapter is built over productList after each successful load.
						offerChangeIndexadapter = new OfferChangeIndexadapter(
								OfferChangeIndexActivity.this,
								productList);
						offerChange_list.setAdapter(offerChangeIndexadapter);
					}

					if (list == null || list.size() <= 0) {
						// 数据为空
					}

				}

			}

			@Override
			protected void onPreExecute() {
				if (flag) {
					startProgressDialog();
				}
			}
		};
		task.execute();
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
