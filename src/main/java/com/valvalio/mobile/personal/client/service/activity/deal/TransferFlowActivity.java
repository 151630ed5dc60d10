/*
 * Lets a logged-in user give part of their mobile data to another phone number. On start it loads
 * the user's donatable amount into maxAvaliableNum and onto the screen. A click on the transfer
 * button runs check, which validates the inputs against that amount. Then a server check of the
 * recipient number runs, and only after that the transfer itself, which closes the screen on
 * success. Every reply handler treats error code 12234 the same way: it forgets the user and
 * cookies, opens the login screen and shows the server's message.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.valvalio.mobile.personal.client.service.svc.deal.impl.TransferFlowSvcImpl;
import com.valvalio.mobile.personal.client.service.svc.pay.impl.YSPaySvcImpl;
import com.valvalio.mobile.personal.util.NumUtil;
import com.valvalio.mobile.personal.widget.CommonTitleView;

public class TransferFlowActivity extends HDBaseActivity implements View.OnClickListener{

	
	private EditText transferToPhone;
	private EditText transferNum;
	private TextView availableNum;
	private Button transferBtn;
	/**
	 * Donatable amount in M, as loaded by loadAvailableFlow. It stays 0 until that reply arrives,
	 * so check rejects every amount until then.
	 */
	private int maxAvaliableNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_flow);
		((CommonTitleView) findViewById(R.id.title)).setTitle("流量转赠");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		// Without a user the views are never bound and the transfer button gets no listener, so
		// only the back button works.
		if (HDApplication.user != null) {
			init();
		}
		
	}
	
	private void init(){
		transferNum=(EditText)findViewById(R.id.transfer_num);
		transferToPhone=(EditText)findViewById(R.id.transfer_phone);
		availableNum=(TextView)findViewById(R.id.transfer_available_num);
		transferBtn=(Button)findViewById(R.id.btn_transfer_pay);
		transferBtn.setOnClickListener(this);
		loadAvailableFlow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;
		case R.id.btn_transfer_pay:
			// The recipient check must pass before loadtransfer runs; its success callback is the
			// only caller. The user is dropped when the server reports the login expired.
			if (HDApplication.user == null) {
				Toast.makeText(TransferFlowActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(TransferFlowActivity.this, LoginActivity.class));
			} else if(check()){
				loadCheckPhone();
			}		
			break;
		default:
			break;

		}
		
	}
	
	private void loadCheckPhone() {
		new EveAsyncTask<HDBaseActivity>(null) {
			@Override
			protected void onPreExecute() {
				startProgressDialogSmall();
			}

			@Override
			protected void onPostExecute(Object data) {
				stopProgressDialogSmall();
				HDJSONBean json = (HDJSONBean) data;
				if (json != null) {
					if (json.isSuccess()) {
						// Passes true so the transfer shows its own small progress dialog, opened
						// after this check's dialog has closed.
						loadtransfer(true);						
					} else {						
						// The code is compared as text, so getErrCode's value is turned into a
						// string first. Any other failure only shows the server's message.
						if (String.valueOf(json.getErrCode()).equals("12234")) {
							HDApplication.user = null;
							EveApplication.cookies.clear();
							Intent intent = new Intent(TransferFlowActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
						Toast.makeText(TransferFlowActivity.this, json.getErrMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new YSPaySvcImpl().checkPhone(
						transferToPhone.getText().toString().trim());
				return json;
			}
		}.execute();
	}
	
	/**
	 * flag only controls the small progress dialog, and the one caller passes true. Both the
	 * number and the amount are read from the inputs again when the background call runs, not
	 * taken from the validation step.
	 */
	private void loadtransfer(final boolean flag) {
		new EveAsyncTask<HDBaseActivity>(null) {
			@Override
			protected void onPreExecute() {
				if(flag){
					startProgressDialogSmall();
				}
			}

			@Override
			protected void onPostExecute(Object data) {
				if(flag){
					stopProgressDialogSmall();
				}
				HDJSONBean json = (HDJSONBean) data;
				if (json != null) {
					if (json.isSuccess()) {
						Toast.makeText(TransferFlowActivity.this, "流量转赠成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						if (String.valueOf(json.getErrCode()).equals("12234")) {
							HDApplication.user = null;
							EveApplication.cookies.clear();
							Intent intent = new Intent(TransferFlowActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
						Toast.makeText(TransferFlowActivity.this, json.getErrMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new TransferFlowSvcImpl().transfer(
						HDApplication.user.phoneNum,transferToPhone.getText().toString().trim(),transferNum.getText().toString().trim());
				return json;
			}
		}.execute();
	}
	
	/**
	 * Runs without any progress dialog. The reply's "flowDonation" value must be an Integer; for
	 * example, 30 is stored and shown as "30M".
	 */
	private void loadAvailableFlow() {
		new EveAsyncTask<HDBaseActivity>(null) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Object data) {
				HDJSONBean json = (HDJSONBean) data;
				if (json != null) {
					if (json.isSuccess()) {
						maxAvaliableNum = (Integer) json.getData().get("flowDonation");
						availableNum.setText(String.valueOf(maxAvaliableNum)+"M");
					} else {						
						if (String.valueOf(json.getErrCode()).equals("12234")) {
							HDApplication.user = null;
							EveApplication.cookies.clear();
							Intent intent = new Intent(TransferFlowActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
						Toast.makeText(TransferFlowActivity.this, json.getErrMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new TransferFlowSvcImpl().availableTransfer(
						HDApplication.user.phoneNum);
				return json;
			}
		}.execute();
	} 
	
	/**
	 * Checks run in order and only the first failure is shown: an empty amount, an empty number, a
	 * number NumUtil rejects, an amount under 10, then an amount above maxAvaliableNum. For
	 * example, "25" with 30 available passes, while "8" fails the minimum and "40" fails the
	 * maximum.
	 */
	private boolean check(){
		boolean isOK=false;
		if(TextUtils.isEmpty(transferNum.getText().toString().trim())){
			Toast.makeText(this, "请输入要转移流量数值", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(transferToPhone.getText().toString().trim())){
			Toast.makeText(this, "请输入要转赠的手机号码", Toast.LENGTH_SHORT).show();	
		}else if(!NumUtil.isPhoneNum(transferToPhone.getText().toString().trim())){
			Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();	
		}
		else if(Double.valueOf(transferNum.getText().toString().trim())<10){
			Toast.makeText(this, "最低转赠流量为10M，请重新输入", Toast.LENGTH_SHORT).show();	
		}else if(Double.valueOf(transferNum.getText().toString().trim())>maxAvaliableNum){
			Toast.makeText(this, "您输入的流量数超过最大可转移流量，请重新输入", Toast.LENGTH_SHORT).show();	
		}else{
			isOK=true;
		}
		return isOK;
	}

}
