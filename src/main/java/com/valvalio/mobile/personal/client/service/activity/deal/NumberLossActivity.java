/*
 * Lets a logged-in user report their number as lost or cancel that report. On start, checkNum asks
 * the server for the number's status and sets the single button's label to the action that is
 * available. doclick reads that label back to choose the request type, and submit sends it and
 * flips the label on success. The button text is the only state shared by the status check, the
 * click handler and the submit callback, so the label strings in all three places must match
 * exactly.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.impl.NumberLossImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

public class NumberLossActivity extends HDBaseActivity implements
		View.OnClickListener {

	private Button numberloss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Queries the current status of a logged-in user with the progress dialog on; the result
		// callback writes to numberloss, so the button's label only changes once the reply comes back.
		if (HDApplication.user != null) {
			checkNum(true);
		}
		setContentView(R.layout.loss);
		numberloss = (Button) findViewById(R.id.numberloss);
		((CommonTitleView) findViewById(R.id.title)).setTitle("号码挂失");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		if (HDApplication.user == null) {
		}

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

	/**
	 * Maps the label to a request type: "办理挂失" sends "1", "取消挂失" sends "2", and the out-of-service
	 * label only shows a toast. Any other text does nothing, such as the layout's own text before
	 * the status reply arrives.
	 */
	public void doclick(View v) {
		String label = numberloss.getText().toString();
		String type;
		if (label.equals("办理挂失")) {
			type = "1";
			submit(type);
		} else if (label.equals("取消挂失")) {
			type = "2";
			submit(type);
		} else if (label.equals("已停机不能办理挂失")) {
			Toast.makeText(this, "您的电话已停机，暂不能办理挂失业务！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * flag only controls the progress dialog. A null or unsuccessful reply leaves the button
	 * unchanged and shows no message. Status "1" offers cancelling, "3" offers reporting, "4"
	 * marks the line out of service, and any other status disables the button.
	 */
	private void checkNum(final boolean flag) {
		new EveAsyncTask<HDBaseActivity>(null) {
			@Override
			protected void onPreExecute() {
				if (flag) {
					startProgressDialog();
				}
			}

			@Override
			protected void onPostExecute(Object data) {
				if (flag) {
					stopProgressDialog();
				}
				HDJSONBean json = (HDJSONBean) data;
				if (json != null) {
					if (json.isSuccess()) {
						if ("1".equals((String) json.dataToString("status"))) {
							numberloss.setText("取消挂失");
						} else if ("3".equals((String) json.dataToString("status"))) {
							numberloss.setText("办理挂失");
						} else if ("4".equals((String) json
								.dataToString("status"))) {
							numberloss.setText("已停机不能办理挂失");
							Toast.makeText(NumberLossActivity.this,
									"您的电话已停机，暂不能办理挂失业务！", Toast.LENGTH_LONG)
									.show();
						} else {
							numberloss.setEnabled(false);
							Toast.makeText(NumberLossActivity.this,
									"已办理停保号，不能挂失", Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new NumberLossImpl()
						.checkNumberLoss(HDApplication.user.phoneNum);
				return json;
			}
		}.execute();
	}

	private void submit(final String type) {
		new EveAsyncTask<HDBaseActivity>(null) {

			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(Object data) {
				stopProgressDialog();
				HDJSONBean json = (HDJSONBean) data;
				if (json != null) {
					if (json.isSuccess()) {
						// The server answers "success" when the change went through. The new label
						// is the opposite of the current one, so a successful report turns the
						// button into cancel. Any other status text is shown to the user as it is.
						if (((String) json.dataToString("status"))
								.equals("success")) {
							if (numberloss.getText().toString()
									.equals("办理挂失")) {
								numberloss.setText("取消挂失");
								Toast.makeText(NumberLossActivity.this, "成功办理挂失！",
										Toast.LENGTH_LONG).show();
							} else {
								numberloss.setText("办理挂失");
								Toast.makeText(NumberLossActivity.this, "成功取消挂失！",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(NumberLossActivity.this,
									(String) json.dataToString("status"),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new NumberLossImpl().submitNumberLoss(
						HDApplication.user.phoneNum, type);
				return json;
			}
		}.execute();
	}
}
