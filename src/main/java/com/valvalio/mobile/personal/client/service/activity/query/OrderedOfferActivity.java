/*
 * Shows the logged-in user's subscribed offers on the ordered_offer layout. When a user is
 * present, init fills in the name and phone number and starts loadData(true). loadData fetches
 * queryOrderedOffer on a background task inside a progress dialog. forkList splits the returned
 * "infoList" by offer type into two lists. Each list feeds its own OrderedOfferAdapter and
 * ScrollListView, and an empty response shows a toast instead.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.eve.util.ToastMessage;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.adapter.OrderedOfferAdapter;
import com.valvalio.mobile.personal.client.service.model.OrderedOffer;
import com.valvalio.mobile.personal.client.service.svc.query.impl.OrderedOfferSvcImpl;
import com.valvalio.mobile.personal.util.ScrollListView;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

public class OrderedOfferActivity extends HDBaseActivity implements View.OnClickListener {
	/**
	 * The full "infoList" from the last successful response, before splitting.
	 */
	private List<OrderedOffer> list;
	/**
	 * Records whose offer type is "1".
	 */
	private List<OrderedOffer> offerList = new ArrayList<OrderedOffer>();
	/**
	 * Records whose offer type is "0".
	 */
	private List<OrderedOffer> productList = new ArrayList<OrderedOffer>();
	private ScrollListView offerListView, productListView;
	private OrderedOfferAdapter offerAdapter, productAdapter;
	private TextView username;
	private TextView phone;
	private TextView null_remind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ordered_offer);
		((CommonTitleView) findViewById(R.id.title)).setTitle("已定套餐查询");
		// Bound before the user check, so forkList can hide it even though the other views are
		// bound in init.
		null_remind = (TextView) findViewById(R.id.null_remind);
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(OrderedOfferActivity.this);
		if (HDApplication.user != null) {
			this.init();
		}
	}

	private void init() {
		username = (TextView) findViewById(R.id.username);
		phone = (TextView) findViewById(R.id.phone);
		username.setText(HDApplication.user.custName);
		phone.setText(HDApplication.user.phoneNum);
		// Both list views must be bound before loadData, because onPostExecute sets adapters on
		// them.
		offerListView = (ScrollListView) findViewById(R.id.offer_list);
		productListView = (ScrollListView) findViewById(R.id.product_list);
		loadData(true);
	}

	/**
	 * Clears both lists and refills them by offer type; a null or empty input leaves both
	 * untouched.
	 */
	private void forkList(List<OrderedOffer> list) {
		if (list != null && list.size() > 0) {
			offerList.clear();
			productList.clear();
			for (OrderedOffer offer : list) {
				// For example, types "0", "1" and "2" put the first record in productList and the
				// second in offerList, hide null_remind, and drop the third.
				if ("0".equals(offer.getOfferType())) {
					productList.add(offer);
				} else if ("1".equals(offer.getOfferType())) {
					offerList.add(offer);
					// The empty-state text is hidden as soon as one type-"1" offer is found; with
					// none it keeps its layout visibility.
					null_remind.setVisibility(View.GONE);
				}
			}
		}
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
				// Closes the dialog only when onPreExecute opened it under the same flag.
				if (flag) {
					OrderedOfferActivity.this.stopProgressDialog();
				}
				HDJSONBean json = (HDJSONBean) data;

				// A null or unsuccessful response leaves the screen unchanged.
				if (json != null) {
					if (json.isSuccess()) {
						list = json.dataToObjectList("infoList", OrderedOffer.class);
						if (list.size() > 0) {
							forkList(list);
							// The first load builds an adapter over offerList; when an adapter
							// already exists, the refilled list goes to appendData instead.
							if (offerAdapter == null) {
								offerAdapter = new OrderedOfferAdapter(OrderedOfferActivity.this, offerList);
								offerListView.setAdapter(offerAdapter);
							} else {
								offerAdapter.appendData(offerList);
							}
							// The product adapter follows the same first-load rule, over
							// productList.
							if (productAdapter == null) {
								productAdapter = new OrderedOfferAdapter(OrderedOfferActivity.this, productList);
								productListView.setAdapter(productAdapter);
							} else {
								productAdapter.appendData(productList);
							}
						} else {
							// Reached only for a successful response whose "infoList" is empty; it
							// shows "No subscribed package information was found".
							ToastMessage.showMsg(OrderedOfferActivity.this, "没有找到已定购的套餐信息");
						}
					}
				}
			}

			@Override
			protected void onPreExecute() {
				if (flag) {
					OrderedOfferActivity.this.startProgressDialog();
				}
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			// The back area in the title bar closes this screen; other ids are ignored.
			finish();
			break;

		default:
			break;
		}
	}
}
