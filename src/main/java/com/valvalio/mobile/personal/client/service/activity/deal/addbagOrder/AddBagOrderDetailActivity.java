/*
 * Shows one AddBag plan passed in the launching Intent under "addBagVO" and submits an order for
 * it. onCreate reads the extra before init fills the name, fee, description and notice views. A
 * tap on the order button runs addBagOrder with the plan's CRM id. That method sends the order
 * through AddBagSvcImpl with the logged-in user's phone number and shows the server's reply in a
 * toast.
 */
package com.valvalio.mobile.personal.client.service.activity.deal.addbagOrder;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.more.adapter.AddBagListAdatpter;
import com.valvalio.mobile.personal.client.service.activity.deal.GasBagBean;
import com.valvalio.mobile.personal.client.service.model.AddBag;
import com.valvalio.mobile.personal.client.service.svc.deal.impl.AddBagSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;

/**
 * 加油包订购详情
 */
public class AddBagOrderDetailActivity extends HDBaseActivity implements
		View.OnClickListener {

	private EditText editNum;
	private ImageView btnMinus, btnPlus;
	private Button addbagBtn;
	private TextView addbagAvailable, addBagPrice, bagNum;
	private AddBagListAdatpter adapter;
	private int num = 1;
	private GasBagBean bag;
	private ListView itemList;
	private ArrayList<String> texts = new ArrayList<String>();
	private AddBag addBagVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getSerializableExtra returns null when the extra is missing, and init then shows a toast
		// instead of filling the views.
		addBagVO = (AddBag) getIntent().getSerializableExtra("addBagVO");
		Log.i("info","套餐详情---->"+addBagVO);
		setContentView(R.layout.addbag_voice_order_detail);
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("套餐详情");
		// The title's left area is made visible and routed to onClick, which finishes the
		// activity.
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		init();
	}

	private void init() {
		// With no plan, the detail views keep their layout text and the order button never gets a
		// listener, so the order path below cannot be reached.
		if (addBagVO == null) {
			Toast.makeText(this, "没有找到该加油包详情！", Toast.LENGTH_SHORT).show();
		} else {
			TextView txtOrdername = (TextView) findViewById(R.id.ordername);
			// The fee gets the 元 suffix, and a null description is shown as an empty string.
			txtOrdername.setText(addBagVO.getPlanName());
			((TextView) findViewById(R.id.fee)).setText(addBagVO.getPlanFee()
					+ "元");
			((TextView) findViewById(R.id.addBagOrderDes))
					.setText(addBagVO.getPlanDesc() == null ? ""
							: addBagVO.getPlanDesc());
			((TextView) findViewById(R.id.addbag_orderdetail_wxts))
					.setText("本页数据仅供参考使用，详细内容以当地营业厅查询数据为准。");
			findViewById(R.id.addbag_orderdetail_btn).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addbag_orderdetail_btn:
			// addBagVO is non-null here, because this button's listener is only registered in
			// init's else branch.
			addBagOrder(addBagVO.getCrmId());
			break;
		case R.id.title_left_linear:
			finish();
			break;
		default:
			break;
		}

	}

	private void addBagOrder(String offerId) {
		EveAsyncTask task = new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(Object data) {
				// The dialog opened in onPreExecute is closed before the result is checked, so it
				// also closes on null or failed responses.
				stopProgressDialog();
				HDJSONBean json = (HDJSONBean) data;
				Log.i("info","加油包订购情况-->json"+json);
				// A null result ends without any message to the user.
				if (json != null) {
					if (json.isSuccess()) {
						// 订购情况
						String retCode = (String) json.getData().get("retCode");
						String retMsg = (String) json.getData().get("retMsg");
						String errMsg = (String) json.getData().get("errMsg");
						// A retCode of "0000" and any other code both toast retMsg, so the user
						// sees the server's text either way; only other codes also log errMsg.
						if ("0000".equals(retCode)) {
							Toast.makeText(AddBagOrderDetailActivity.this,
									retMsg, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(AddBagOrderDetailActivity.this,
									retMsg, Toast.LENGTH_LONG).show();
							Log.i("info","加油包套餐订购失败 原因：--->"+errMsg);
						}

					} else {
						// When the bean reports failure, its own error message is shown instead of
						// the data fields.
						Toast.makeText(AddBagOrderDetailActivity.this,
								json.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				// The phone number comes from HDApplication.user, so a logged-in user is required;
				// offerId is the crmId captured from the click.
				HDJSONBean json = new AddBagSvcImpl().addBagOrder(
						HDApplication.user.phoneNum, offerId);
				return json;
			}
		};
		task.execute();
	}
}
