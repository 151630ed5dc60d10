/*
 * Recharges a phone with a prepaid card. The screen reads a card number and a password, and
 * onCreate takes the phone number and the amount from the intent extras rechargePhone and
 * rechargePrice. Submitting needs HDApplication.user; without it a toast shows and LoginActivity
 * opens. Otherwise loadRechargeCard calls AliPaySvcImpl.rechargeCard off the UI thread through
 * EveAsyncTask, with a small progress dialog around the call. It then shows the reply's message or
 * error as a toast.
 */
package com.valvalio.mobile.personal.client.service.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.service.svc.pay.impl.AliPaySvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

/**
 * 充值卡充值
 * 
 */
public class RecargeCardActivity extends HDBaseActivity implements View.OnClickListener {
	private EditText cardNo;
	private EditText cardPwd;
	private String phoneNum;
	private String payment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_card);
		((CommonTitleView) findViewById(R.id.title)).setTitle("充值卡充值");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		cardNo = (EditText) findViewById(R.id.recharge_card_no);
		cardPwd = (EditText) findViewById(R.id.recharge_card_pwd);
		findViewById(R.id.recharge_card_submit).setOnClickListener(this);

		Intent intent = getIntent();
		// Both extras are read once here and sent unchanged with every submit; an absent extra
		// stays null.
		phoneNum = intent.getStringExtra("rechargePhone");
		payment = intent.getStringExtra("rechargePrice");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;
		case R.id.recharge_card_submit:
			// 充值卡接口需要登录用户
			if (HDApplication.user == null) {
				Toast.makeText(RecargeCardActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(RecargeCardActivity.this, LoginActivity.class));
			} else {
				loadRechargeCard();
			}
			break;
		default:
			break;
		}
	}

	private void loadRechargeCard() {
		// The fields are read and trimmed on the UI thread and captured as finals, because
		// doInBackground must not touch the views.
		final String no = cardNo.getText().toString().trim();
		final String pwd = cardPwd.getText().toString().trim();
		EveAsyncTask task = new EveAsyncTask(null) {

			@Override
			protected void onPreExecute() {
				startProgressDialogSmall();
			}

			@Override
			protected void onPostExecute(Object data) {
				// The dialog is closed before the null check, so it also closes when the task
				// returns no result.
				stopProgressDialogSmall();
				HDJSONBean json = (HDJSONBean) data;
				if (json == null) {
					return;
				}
				if (json.isSuccess()) {
					Toast.makeText(RecargeCardActivity.this,
							(String) json.dataToString("retMsg"), Toast.LENGTH_LONG).show();
				} else {
					// Error code 12234 also logs the user out: the user and all cookies are
					// cleared and LoginActivity opens, and the error message is still shown below.
					if (String.valueOf(json.getErrCode()).equals("12234")) {
						HDApplication.user = null;
						EveApplication.cookies.clear();
						Intent intent = new Intent(RecargeCardActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					Toast.makeText(RecargeCardActivity.this,
							json.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new AliPaySvcImpl().rechargeCard(no, pwd,
						payment, phoneNum, "1");
				return json;
			}
		};
		task.execute();
	}
}
