/*
 * Runs the password-reset screen: the user enters a phone number, requests a verification code,
 * then submits that code with a six-digit numeric password typed twice. Requesting a code starts a
 * 60-second CountTimer whose ticks post messages to the handler, which dims the button and shows
 * the seconds left, then restores it when the countdown finishes. The fields time and canGetCode
 * carry state between the timer, the handler and the click code. Network calls run on EveAsyncTask
 * through resetSvcImpl, and a successful reset of the logged-in user's own number clears saved
 * auto-login data and the in-memory user.
 */
package com.valvalio.mobile.personal.client.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.eve.util.NetWork;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDActivity;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.svc.impl.resetSvcImpl;
import com.valvalio.mobile.personal.util.AutoLoginUtil;
import com.valvalio.mobile.personal.util.NumUtil;
import com.valvalio.mobile.personal.widget.CommonTitleView;

public class FindPwdActivity extends HDBaseActivity implements
		android.view.View.OnClickListener {
	private Button verifiction_btn;
	private Button reset_btn;
	private EditText phone_edit, verifiction_edit, first_password_edit,
			second_password_edit;
	/**
	 * code receives the last six characters of the status string from a successful code request.
	 */
	private String phone, code, editCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);
		((CommonTitleView) findViewById(R.id.title)).setTitle("找回密码");
		// The left title area acts as a back control; onClick finishes the activity for it.
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		verifiction_btn = (Button) findViewById(R.id.verifiction_btn);
		reset_btn = (Button) findViewById(R.id.reset_btn);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		verifiction_edit = (EditText) findViewById(R.id.verifiction_edit);
		first_password_edit = (EditText) findViewById(R.id.first_password_edit);
		second_password_edit = (EditText) findViewById(R.id.second_password_edit);
		verifiction_btn.setText("获取验证码");
		verifiction_btn.setClickable(true);

		reset_btn.setOnClickListener(this);
		verifiction_btn.setOnClickListener(this);
		// A 60 000 ms countdown ticking every 1 000 ms; it is created once here and restarted with
		// start() on each request.
		timer = new CountTimer(60 * 1000, 1000);
		// Prefills the logged-in user's number with the cursor after it; with no user the field
		// starts empty.
		if (HDApplication.user != null) {
			phone_edit.setText(HDApplication.user.phoneNum);
			phone_edit.setSelection(HDApplication.user.phoneNum.length());
		} else {
			phone_edit.setText("");
		}

		// Added after the prefill, so the setText calls above do not fire it; later edits restore
		// full opacity and the initial label but leave clickability and any running countdown
		// untouched.
		phone_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				verifiction_btn.getBackground().setAlpha(255);
				verifiction_btn.setText("获取验证码");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the countdown would otherwise keep running and updating this finished screen
		timer.cancel();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_linear:
			finish();
			break;
		case R.id.verifiction_btn:
			// Without a connection only a toast is shown and no countdown starts.
			if (!NetWork.isNet()) {
				Toast.makeText(FindPwdActivity.this, "请检查网络！",
						Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts and the phone field is locked before loadCheck, so
				// doInBackground reads the same number that was validated here.
				if (isPhoneNum(phone_edit.getText().toString())) {

					if (canGetCode) {
						timer.start();
						phone_edit.setEnabled(false);
						loadCheck();
					}

				} else if (TextUtils.isEmpty(phone_edit.getText().toString()
						.trim())) {
					Toast.makeText(FindPwdActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FindPwdActivity.this, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.reset_btn:
			// resetCheck toasts the first failing field and returns false, so only a fully valid
			// form reaches the network call.
			if (resetCheck()) {
				loadReset();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests a code for the trimmed phone number with no progress dialog. A success reply stores
	 * the code; a failure reply stops the countdown and restores the phone field and button; a
	 * null result leaves the countdown running.
	 */
	private void loadCheck() {
		EveAsyncTask task = new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(Object obj) {
				HDJSONBean json = (HDJSONBean) obj;
				if (json != null) {
					if (json.isSuccess()) {
						// For a string of length 10, substring(4, 10) keeps characters 4 to 9; a
						// string shorter than six characters throws
						// StringIndexOutOfBoundsException.
						String codeStr = json.getData().get(
								"status and code").toString();
						// the last six characters are the verification code
						code = codeStr.substring(codeStr.length() - 6,
								codeStr.length());
					} else {
						// cancel() does not call onFinish, so this branch restores the button and
						// phone field itself.
						timer.cancel();
						verifiction_btn.getBackground().setAlpha(255);
						verifiction_btn.setText("重新获取");
						phone_edit.setEnabled(true);
						verifiction_btn.setClickable(true);
						Toast.makeText(FindPwdActivity.this, json.getErrMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			protected Object doInBackground() throws HttpException {
				// Runs in the background and reads the phone field, which onClick disabled before
				// starting this task.
				resetSvcImpl impl = new resetSvcImpl();
				HDJSONBean json = impl.checkCode(phone_edit.getText()
						.toString().trim());
				return json;
			}
		};
		task.execute();
	}

	/**
	 * Sends phone, first password and code, all trimmed, with a small progress dialog shown until
	 * the reply. The reply is checked at two levels, the bean's success flag and then the status
	 * inside its reInfo entry, and each failure toasts its own error message.
	 */
	private void loadReset() {
		EveAsyncTask task = new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
				startProgressDialogSmall();
			}

			@Override
			protected void onPostExecute(Object obj) {
				stopProgressDialogSmall();
				HDJSONBean json = (HDJSONBean) obj;
				if (json != null) {
					if (json.isSuccess()) {
						ReInfo reInfo = json.dataToObject("reInfo",
								ReInfo.class);
						// The status is compared case-sensitively with "success".
						if (reInfo.status.equals("success")) {
							Toast.makeText(FindPwdActivity.this, "重置密码成功",
									Toast.LENGTH_SHORT).show();
							// Only when the reset number equals the logged-in user's number,
							// compared with the untrimmed field text, is the session ended:
							// HDActivity is started, auto-login is switched off, the saved phone
							// and password are blanked and the in-memory user is cleared;
							// resetting another number leaves the session as it is.
							if (HDApplication.user != null) {
								if (HDApplication.user.phoneNum
										.equals(phone_edit.getText().toString())) {
									Intent intent = new Intent(
											FindPwdActivity.this,
											HDActivity.class);
									intent.setFlags(19001);
									startActivity(intent);
									AutoLoginUtil.putAutoLogin(false);
									AutoLoginUtil.putPhone("");
									AutoLoginUtil.putPwd("");
									HDApplication.user = null;
								}
							}
						} else {
							Toast.makeText(FindPwdActivity.this,
									reInfo.errMsg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(FindPwdActivity.this, json.getErrMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				resetSvcImpl impl = new resetSvcImpl();
				HDJSONBean json = impl.reset(phone_edit.getText().toString()
						.trim(), first_password_edit.getText().toString()
						.trim(), verifiction_edit.getText().toString().trim());
				return json;
			}
		};
		task.execute();
	}

	/**
	 * Validates in a fixed order and stops at the first problem: phone present, phone valid, code
	 * present, first password of length six, first password all digits, second password present,
	 * then both equal. For example "12345a" passes the length test but fails the digit pattern.
	 */
	private boolean resetCheck() {
		boolean flag = false;
		if (TextUtils.isEmpty(phone_edit.getText().toString().trim())) {
			Toast.makeText(FindPwdActivity.this, "请输入电话号码",
					Toast.LENGTH_SHORT).show();
		} else if (!isPhoneNum(phone_edit.getText().toString().trim())) {
			Toast.makeText(FindPwdActivity.this, "请输入11位电话号码",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(verifiction_edit.getText().toString()
				.trim())) {
			Toast.makeText(FindPwdActivity.this, "请输入验证码",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(first_password_edit.getText().toString()
				.trim())
				|| first_password_edit.getText().toString().trim().length() != 6) {

			Toast.makeText(FindPwdActivity.this, "请输入6位数的新密码",
					Toast.LENGTH_SHORT).show();
		} else if (!first_password_edit.getText().toString().trim()
				.matches("^[0-9]*$")) {
			Toast.makeText(FindPwdActivity.this, "密码只能为数字，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(second_password_edit.getText().toString()
				.trim())) {
			Toast.makeText(FindPwdActivity.this, "请再次输入新密码",
					Toast.LENGTH_SHORT).show();
		} else if (!((first_password_edit.getText().toString().trim()
				.equals(second_password_edit.getText().toString().trim())) && second_password_edit
				.getText().toString().trim().length() == 6)) {
			Toast.makeText(FindPwdActivity.this, "两次输入的密码不一致,请确认之后再输入",
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Gate for starting the countdown; the handler sets it back to true when the countdown ends.
	 */
	private boolean canGetCode = true;

	CountTimer timer;
	/**
	 * Whole seconds remaining, written by onTick and read by the handler when it draws the button
	 * label.
	 */
	long time;
	/**
	 * Values for Message.what, dispatched in handleMessage.
	 */
	private final int CHANGE_BUTTON_CLICK = 0;
	private final int TIME_CHANGE = 1;
	private final int TIME_CHANGE_AGAIN = 2;
	/**
	 * Button updates go through handler messages, while onFinish re-enables the phone field
	 * directly.
	 */
	public class CountTimer extends CountDownTimer {
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59 999 ms gives 59.
			time = millisUntilFinished / 1000;
			handler.sendEmptyMessage(TIME_CHANGE);
		}

		@Override
		public void onFinish() {
			phone_edit.setEnabled(true);
			handler.sendEmptyMessage(TIME_CHANGE_AGAIN);
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Starts the countdown only while canGetCode is true and clears the flag, so a
			// repeated message does not restart it.
			case CHANGE_BUTTON_CLICK:
				if (canGetCode) {
					timer.start();
					canGetCode = false;
				}

				break;

			// Each tick disables the button, dims it to alpha 100 of 255 and shows time followed
			// by the seconds suffix.
			case TIME_CHANGE:
				verifiction_btn.setClickable(false);
				verifiction_btn.getBackground().setAlpha(100);
				verifiction_btn.clearComposingText();
				verifiction_btn.setText(time + "秒");
				break;
			// After the countdown the flag allows a new request and the button gets full opacity,
			// a retry label and clickability back.
			case TIME_CHANGE_AGAIN:
				canGetCode = true;
				verifiction_btn.getBackground().setAlpha(255);
				verifiction_btn.setText("重新获取");
				verifiction_btn.setClickable(true);
				break;
			}
		}
	};

	/**
	 * Delegates to NumUtil, the same check LoginActivity applies to its phone field.
	 */
	public boolean isPhoneNum(String phoneNum) {
		return NumUtil.isPhoneNum(phoneNum);
	}

	public boolean validateSeriesCode(String code) {
		return NumUtil.validateSeriesCode(code);
	}
}
