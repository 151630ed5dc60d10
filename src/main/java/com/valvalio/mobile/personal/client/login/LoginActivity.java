/*
 * Runs the login screen: checks a phone number and a six-digit numeric password, then logs in on a
 * background EveAsyncTask through LoginSvcImpl. On success it stores the returned User in
 * HDApplication.user, saves or clears auto-login credentials according to the checkbox, broadcasts
 * the AUTO_LOGIN action, opens HDActivity and finishes. A text watcher strips a space typed at the
 * end of the password, and both password-recovery views open FindPwdActivity.
 */
package com.valvalio.mobile.personal.client.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDActivity;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.Constant;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.common.model.User;
import com.valvalio.mobile.personal.client.login.svc.impl.LoginSvcImpl;
import com.valvalio.mobile.personal.util.AutoLoginUtil;
import com.valvalio.mobile.personal.util.NumUtil;
import com.valvalio.mobile.personal.widget.CommonTitleView;

public class LoginActivity extends HDBaseActivity implements View.OnClickListener {
	private Button btnLogin;
	private TextView findPwd;
	private CheckBox autoLogin;
	private CheckBox forgetPwd;
	private TextView forgotPwd;
	private EditText phone;
	private EditText loginPwd;
	/**
	 * Holds the user parsed from the last successful login; the same object is published to
	 * HDApplication.user.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		((CommonTitleView) findViewById(R.id.title)).setTitle("登录");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		init();
	}

	private void init() {
		btnLogin = (Button) findViewById(R.id.btn_login_login);
		findPwd = (TextView) findViewById(R.id.login_find_pwd);
		autoLogin = (CheckBox) findViewById(R.id.login_auto);
		forgetPwd = (CheckBox) findViewById(R.id.login_find_pwd);
		forgotPwd = (TextView) findViewById(R.id.forgot_pwd);

		// Reset to unchecked here and again in onResume.
		forgetPwd.setChecked(false);
		phone = (EditText) findViewById(R.id.login_phone);
		loginPwd = (EditText) findViewById(R.id.login_pwd);
		
		btnLogin.setOnClickListener(this);
		findPwd.setOnClickListener(this);
		forgotPwd.setOnClickListener(this);
		autoLogin.setOnClickListener(this);

		autoLogin.setChecked(false);
		loginPwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		loginPwd.addTextChangedListener(mTextWatcher);

	}

	/**
	 * Only the last character is inspected, so a space typed at the end is removed while one
	 * inside the text stays. Deleting re-enters afterTextChanged, so a run of trailing spaces is
	 * removed one at a time, each with a toast.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				int pos = s.length() - 1;
				char c = s.charAt(pos);
				if (' ' == c) {
					Log.e("enter space======", "");
					s.delete(pos, pos + 1);
					Toast.makeText(LoginActivity.this, "密码里不能输入空格",
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;
		// This view and the forgot-password link open the same reset screen.
		case R.id.login_find_pwd:
			startActivity(new Intent(LoginActivity.this, FindPwdActivity.class));
			
			break;
		case R.id.forgot_pwd:
			startActivity(new Intent(LoginActivity.this, FindPwdActivity.class));
			break;
		case R.id.btn_login_login:
			if (check()) {
				loadLogin();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a progress dialog, sends the trimmed phone and password, and dismisses the dialog on
	 * any result. A failure reply toasts the server message, and a null result shows nothing.
	 */
	private void loadLogin() {
		EveAsyncTask task = new EveAsyncTask(null) {

			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(Object obj) {
				stopProgressDialog();
				HDJSONBean json = (HDJSONBean) obj;
				if (json != null) {
					if (json.isSuccess()) {
						Toast.makeText(LoginActivity.this, "登录成功",
								Toast.LENGTH_SHORT).show();
						// The user is parsed from the "user" entry of the reply data and published
						// globally before the broadcast is sent.
						user = json.dataToObject("user", User.class);
						HDApplication.user = user;
						// The checkbox decides both the flag and the credentials: checked stores
						// the trimmed phone and password, unchecked stores null for both.
						AutoLoginUtil.putAutoLogin(autoLogin.isChecked());
						if (autoLogin.isChecked()) {

							AutoLoginUtil.putPhone(phone.getText().toString()
									.trim());
							AutoLoginUtil.putPwd(loginPwd.getText().toString()
									.trim());
						} else {
							AutoLoginUtil.putPhone(null);
							AutoLoginUtil.putPwd(null);
						}
						Intent intent = new Intent(Constant.IntentAction.AUTO_LOGIN);
						sendBroadcast(intent);
						startActivity(new Intent(LoginActivity.this,
								HDActivity.class));
						// The login screen finishes after HDActivity is started, so back does not
						// return to it.
						finish();
					} else {
						Toast.makeText(LoginActivity.this, json.getErrMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				LoginSvcImpl impl = new LoginSvcImpl();
				HDJSONBean bean = impl.login(phone.getText().toString().trim(),
						loginPwd.getText().toString().trim());
				return bean;
			}
		};
		task.execute();
	}

	/**
	 * Checks in order: phone present, password present, phone valid, password exactly six digits;
	 * the first failure toasts and returns false. For example "12345" fails the length test and
	 * "12a456" fails the digit pattern.
	 */
	private boolean check() {
		boolean flag = false;
		if (TextUtils.isEmpty(phone.getText().toString().trim())) {
			Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(loginPwd.getText().toString().trim())) {
			Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT)
					.show();
		} else if (!NumUtil.isPhoneNum(phone.getText().toString().trim())) {
			Toast.makeText(LoginActivity.this, "请输入11位手机号码",
					Toast.LENGTH_SHORT).show();
		} else if (loginPwd.getText().toString().trim().length() != 6
				|| !loginPwd.getText().toString().trim().matches("^[0-9]*$")) {
			Toast.makeText(LoginActivity.this, "请输入正确的密码（密码为六位数字密码）",
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume(), so the checkbox is unchecked each time the screen returns.
		forgetPwd.setChecked(false);
		super.onResume();
	}
}
