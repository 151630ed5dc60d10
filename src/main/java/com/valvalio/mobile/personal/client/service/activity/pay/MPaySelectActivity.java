/*
 * Lets the user pick one of three payment methods for a top-up and then hands the phone number and
 * amount, read from the launching Intent in onCreate, to the chosen flow. The three image buttons
 * act as a single-choice group: each click selects one button, deselects the other two and swaps
 * their backgrounds. The pay button then does one of three things. The btnYS choice runs a
 * background request for a UnionPay transaction number and then starts the UnionPay plugin; the
 * recharge-card choice opens RecargeCardActivity; the Alipay choice opens MPayAliWebActivity with
 * an order id built on the device. The activity also implements IActionCallBack, which turns a
 * payment result string into a toast and, for success or failure, opens MPayResultActivity.
 */
package com.valvalio.mobile.personal.client.service.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.valvalio.mobile.personal.client.service.svc.pay.impl.YSPaySvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;
import com.unionpay.UPPayAssistEx;
import com.yinsheng.android.app.merchant.IActionCallBack;
import com.yinsheng.android.app.merchant.YSPayAssist;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式界面
 * 
 */
public class MPaySelectActivity extends HDBaseActivity implements View.OnClickListener,IActionCallBack {
	/**
	 * The three selector buttons share one rule: at most one of them is selected at a time, and
	 * the selected one has the pay_method_select_c background.
	 */
	private ImageButton btnAlipay;
	private Button btnPay;
	private ImageButton btnYS;//选择银生
	private ImageButton btn_pay_rechargeCard;
	/**
	 * Set from the "phone" extra in onCreate, then passed unchanged to every payment path as the
	 * recharge phone; it is null if the extra is missing.
	 */
	private String phoneNum;
	/**
	 * Set from the "amount" extra, then sent as the price to the UnionPay request and as the
	 * "rechargePrice" extra to the other screens.
	 */
	private String payment;
	private String alitn;
	private String ysTn;
	private String order;
	/**
	 * Sent as the third argument of getUPPay in loadUUPay; no shown code changes it.
	 */
	private String type = "1";

	/**
	 * Sets up the layout, the title bar and the back area (which finishes the activity), then
	 * wires the buttons through init before reading the extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_select);
		((CommonTitleView) findViewById(R.id.title)).setTitle("支付");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		init();

		// Reading the extras after init is harmless, because the fields are only used from click
		// handlers, which run after onCreate returns.
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phone");
		payment = intent.getStringExtra("amount");
	}

	/**
	 * Looks up the four buttons and routes all of their clicks to onClick.
	 */
	private void init() {
		btnYS = (ImageButton)findViewById(R.id.btn_pay_ys);
		btnAlipay = (ImageButton) findViewById(R.id.btn_pay_alipay);
		btn_pay_rechargeCard = (ImageButton)findViewById(R.id.btn_pay_rechargeCard);
		btnPay = (Button) findViewById(R.id.btn_pay_sele_pay);

		btnYS.setOnClickListener(this);
		// btnYS starts out selected with the highlighted background, so the group has a choice
		// even before the user taps anything.
		btnYS.setSelected(true);
		btnYS.setBackground(getResources().getDrawable(R.drawable.pay_method_select_c));
		btnAlipay.setOnClickListener(this);
		btn_pay_rechargeCard.setOnClickListener(this);
		btnPay.setOnClickListener(this);
	}

	/**
	 * Handles the back area, the three method buttons and the pay button. Each method case sets
	 * exactly one button as selected and the other two as not selected, which keeps the
	 * single-choice rule.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;
		// The same three setSelected and setBackground pairs repeat in each method case, with only
		// the highlighted button changing. A new method button would need a case here and a reset
		// line in every other case.
		case R.id.btn_pay_ys:
			btnYS.setSelected(true);
			btnYS.setBackground(getResources().getDrawable(R.drawable.pay_method_select_c));
			btnAlipay.setSelected(false);
			btnAlipay.setBackground(getResources().getDrawable(R.drawable.pay_method_select));
			btn_pay_rechargeCard.setSelected(false);
			btn_pay_rechargeCard.setBackground(getResources().getDrawable(R.drawable.pay_method_select));
			break;
		case R.id.btn_pay_alipay:
			btnYS.setSelected(false);
			btnYS.setBackground(getResources().getDrawable(R.drawable.pay_method_select));
			btn_pay_rechargeCard.setSelected(false);
			btn_pay_rechargeCard.setBackground(getResources().getDrawable(R.drawable.pay_method_select));
			btnAlipay.setSelected(true);
			btnAlipay.setBackground(getResources().getDrawable(R.drawable.pay_method_select_c));
			break;
		case R.id.btn_pay_rechargeCard:
			btnYS.setSelected(false);
			btnYS.setBackground(getResources().getDrawable(R.drawable.pay_method_select));
			btnAlipay.setSelected(false);
			btnAlipay.setBackground(getResources().getDrawable(R.drawable.pay_method_select));
			btn_pay_rechargeCard.setSelected(true);
			btn_pay_rechargeCard.setBackground(getResources().getDrawable(R.drawable.pay_method_select_c));
			break;
		case R.id.btn_pay_sele_pay:
			// Guards the pay step so that it only runs when some method is selected.
			boolean isSelect = btnYS.isSelected()||btnAlipay.isSelected()||btn_pay_rechargeCard.isSelected();
			if(!isSelect){
				Toast.makeText(MPaySelectActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				break;
			}
			// These are separate if statements rather than else-if, but only one of them can be
			// true because onClick keeps at most one button selected.
			if(btnYS.isSelected()){
				loadUUPay();
			}
			if(btn_pay_rechargeCard.isSelected()){
				intent = new Intent();
				intent.setClass(MPaySelectActivity.this, RecargeCardActivity.class);
				intent.putExtra("rechargePhone", phoneNum);
				intent.putExtra("rechargePrice", payment);
				startActivity(intent);
			}
			if(btnAlipay.isSelected()){
				intent = new Intent(MPaySelectActivity.this, MPayAliWebActivity.class);
				intent.putExtra("rechargePhone", phoneNum);
				intent.putExtra("rechargePrice", payment);
				// The Alipay order id is the current local time formatted as yyyyMMddHHmmss, which
				// gives 14 digits to the second. Two payments started in the same second would get
				// the same id.
				intent.putExtra("payOrderId", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	private void loadUPpay() {
		EveAsyncTask task = new EveAsyncTask(null) {

			@Override
			protected void onPreExecute() {
				startProgressDialogSmall();
			}

			@Override
			protected void onPostExecute(Object data) {

				stopProgressDialogSmall();

				HDJSONBean json = (HDJSONBean) data;
				if (json == null) {
					return;
				}
				if (json.isSuccess()) {
					alitn = json.getData().get("payOrderId").toString();
					if (!TextUtils.isEmpty(alitn)) {
						Intent intent = new Intent(MPaySelectActivity.this,
								JARActivity.class);
						intent.putExtra("rechargePhone", phoneNum);
						intent.putExtra("rechargePrice", payment);
						intent.putExtra("payOrderId", alitn);
						startActivity(intent);
					}
				} else {
					String error = String.valueOf(json.getErrCode());
					if (error.equals("12234")) {
						HDApplication.user = null;
						EveApplication.cookies.clear();
						Intent intent = new Intent(MPaySelectActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					Toast.makeText(MPaySelectActivity.this,
							json.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new AliPaySvcImpl().getUpay(phoneNum, payment);
				return json;
			}
		};
		task.execute();
	}
	private void loadYSTn() {
		EveAsyncTask task = new EveAsyncTask(null) {

			@Override
			protected void onPreExecute() {
				startProgressDialogSmall();
			}

			@Override
			protected void onPostExecute(Object data) {

				stopProgressDialogSmall();

				HDJSONBean json = (HDJSONBean) data;
				if (json == null) {
					return;
				}
				if (json.isSuccess()) {
					String tradeSn = json.dataToObject("TradeSn", String.class);
					if (tradeSn != null && !tradeSn.equals("")) {
						ysTn = tradeSn;
						if (!TextUtils.isEmpty(ysTn)) {
							JSONObject jsonObj = new JSONObject();
							try {
								jsonObj.put("TradeSn", ysTn);
								jsonObj.put("TranType", "311");
								jsonObj.put("PayMethod", "all");
								order = jsonObj.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
					
							YSPayAssist.getInstance().startPay(
									MPaySelectActivity.this,
									MPaySelectActivity.this, order,
									"YinShengPlugin.apk");
						}
					}
				} else {
					String error = String.valueOf(json.getErrCode());
					if (error.equals("12234")) {
						HDApplication.user = null;
						EveApplication.cookies.clear();
						Intent intent = new Intent(MPaySelectActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					Toast.makeText(MPaySelectActivity.this,
							json.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new YSPaySvcImpl().getPayInfo(phoneNum, payment , "2");
				return json;
			}
		};
		task.execute();
	}

	/**
	 * Receives the payment result through IActionCallBack and expects info to be a String. The
	 * three known values are compared ignoring case, so "SUCCESS" and "success" are handled the
	 * same way.
	 */
	@Override
	public void callBack(Object info) {
		String result = (String)info;
		String message = "";
		// Success opens the result screen with flags 1001 and failure with flags 1002. A cancel
		// opens no screen. Any other string is shown to the user word for word.
		if (result.equalsIgnoreCase("success")) {
			message = "支付成功";
			Intent intent = new Intent(this,MPayResultActivity.class);
			intent.setFlags(1001);
			startActivity(intent);
		}else if(result.equalsIgnoreCase("fail")){
			message = "支付失败，您可以重试操作";
			Intent intent = new Intent(this,MPayResultActivity.class);
			intent.setFlags(1002);
			startActivity(intent);
		}else if(result.equalsIgnoreCase("cancel")){
			message = "用户取消了支付";
		}else {
			message = result;
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		
	}
	private void loadAliPayTn() {
		EveAsyncTask task = new EveAsyncTask(null) {

			@Override
			protected void onPreExecute() {
				startProgressDialogSmall();
			}

			@Override
			protected void onPostExecute(Object data) {

				stopProgressDialogSmall();

				HDJSONBean json = (HDJSONBean) data;
				if (json == null) {
					return;
				}
				if (json.isSuccess()) {
					alitn = json.getData().get("payOrderId").toString();
					if (!TextUtils.isEmpty(alitn)) {
						Intent intent = new Intent(MPaySelectActivity.this,
								MPayAliWebActivity.class);
						intent.putExtra("rechargePhone", phoneNum);
						intent.putExtra("rechargePrice", payment);
						intent.putExtra("payOrderId", alitn);
						startActivity(intent);
					}
				} else {
					String error = String.valueOf(json.getErrCode());
					if (error.equals("12234")) {
						HDApplication.user = null;
						EveApplication.cookies.clear();
						Intent intent = new Intent(MPaySelectActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					Toast.makeText(MPaySelectActivity.this,
							json.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new AliPaySvcImpl().getPayInfo(phoneNum,
						payment);
				return json;
			}
		};
		task.execute();

	}
	
	/**
	 * Asks the server for a UnionPay transaction number for the current phone and amount, then
	 * passes it to the UnionPay plugin. A small progress dialog is shown before the request starts
	 * and is dismissed when the result comes back, whatever the outcome.
	 */
	private void loadUUPay() {
		EveAsyncTask task = new EveAsyncTask(null) {

			@Override
			protected void onPreExecute() {
				startProgressDialogSmall();
			}

			@Override
			protected void onPostExecute(Object data) {

				stopProgressDialogSmall();

				HDJSONBean json = (HDJSONBean) data;
				// A null result ends the flow quietly: the dialog has already been dismissed and
				// no message is shown.
				if (json == null) {
					return;
				}
				if (json.isSuccess()) {
					// The whole data object is taken only for the debug print below. The plugin
					// needs only the "tn" field.
					String jso = json.getData().toString();
					// The tn is trimmed before it reaches the UnionPay plugin.
					String tn = json.getData().get("tn").toString().trim();
					
					System.out.println("=========jso = "+jso);
					System.out.println("=========tn= "+tn);
					// The mode string is passed through unchanged to UPPayAssistEx.startPayByJAR.
					String mode = "00";
					doStartUnionPayPlugin(MPaySelectActivity.this, tn, mode);
				} else {
					// Error code 12234 clears the static user and the shared cookies and opens
					// LoginActivity. The server's error message is still shown as a toast after
					// that.
					String error = String.valueOf(json.getErrCode());
					if (error.equals("12234")) {
						HDApplication.user = null;
						EveApplication.cookies.clear();
						Intent intent = new Intent(MPaySelectActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					Toast.makeText(MPaySelectActivity.this,
							json.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new AliPaySvcImpl().getUPPay(phoneNum,
						payment,type);
				return json;
			}
		};
		task.execute();
	}
	
	/**
	 * The UnionPay plugin is launched with its own PayActivity class, named in full.
	 */
	public  void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// The host activity, the transaction number and the mode are passed as given, and the two
		// null arguments are passed through to startPayByJAR as they are.
		UPPayAssistEx.startPayByJAR(activity, com.unionpay.uppay.PayActivity.class, null, null, tn, mode);
    }

}
