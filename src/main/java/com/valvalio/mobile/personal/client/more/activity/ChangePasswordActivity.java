/*
 * Lets a logged-in user change a six-digit numeric service password. onCreate binds the fields and
 * button, then sends users without a session to the login screen. Pressing the change button runs
 * resetCheck. Only if it passes does loadChange read the fields in a background task and submit
 * the old and new passwords for the current user's phone number. On a success status the stored
 * auto-login details and the in-memory user are cleared, so the next session needs a fresh login.
 * A watcher on the new-password field removes trailing spaces as they are typed.
 */
package com.valvalio.mobile.personal.client.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDActivity;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.login.svc.impl.resetSvcImpl;
import com.valvalio.mobile.personal.util.AutoLoginUtil;
import com.valvalio.mobile.personal.widget.CommonTitleView;

public class ChangePasswordActivity extends HDBaseActivity implements
		View.OnClickListener {
	
	private EditText old_password_edit, new_password_edit, new_again_password_edit;
	private Button btn_change;
	/**
	 * Filled inside doInBackground from the trimmed field text, the same trimmed values that
	 * resetCheck validated.
	 */
	private String oldPwd, newPwd, secondPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_service_password);
		
		((CommonTitleView) findViewById(R.id.title))
		.setTitle("修改密码");
	    findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
	    findViewById(R.id.title_left_linear).setOnClickListener(this);
	    
	    // init runs before the login check, so the views are bound even when the screen then
	    // closes straight away.
	    init();
	    
		// With no user logged in there is nothing to change: the login screen is opened instead.
		if(HDApplication.user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
	}


	private void init() {
		old_password_edit = (EditText) findViewById(R.id.password_old_edit);
		new_password_edit = (EditText) findViewById(R.id.passwod_new_edit);
		new_again_password_edit = (EditText) findViewById(R.id.passwod_second_edit);
		btn_change = (Button) findViewById(R.id.change_btn);
		btn_change.setOnClickListener(this);
		// Only the new-password field gets the space-stripping watcher.
		new_password_edit.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.change_btn:
			// Nothing is sent unless every field passes; on a failure resetCheck has already shown
			// its own toast.
			if(resetCheck()){
				loadChange();
			}
			break;
			
		case R.id.title_left_linear:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadChange(){
		new EveAsyncTask(null) {

			@Override
			protected void onPreExecute() {
				startProgressDialogSmall();
			}

			@Override
			protected void onPostExecute(Object data) {
				stopProgressDialogSmall();
				HDJSONBean json = (HDJSONBean) data;
				if (json != null && json.isSuccess()) {
					// The status string decides the outcome: "success" ends the session, and any
					// other value is shown to the user as the toast text.
					String status = (String) json.getData().get("status");
					if (status.equals("success")) {
						Toast.makeText(ChangePasswordActivity.this, "修改密码成功，请重新登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ChangePasswordActivity.this,HDActivity.class);
						intent.setFlags(19001);
						startActivity(intent);
						// Turns auto-login off, empties the saved phone and password and sets the
						// global user to null, so the app no longer holds the old login after the
						// change.
						AutoLoginUtil.putAutoLogin(false);
						AutoLoginUtil.putPhone("");
						AutoLoginUtil.putPwd("");
						HDApplication.user = null;
					} else {
						Toast.makeText(ChangePasswordActivity.this, status, Toast.LENGTH_LONG).show();
					}
					
					// A status of "1" also takes the else branch above, so the raw status toast
					// appears first, followed by the suspended or lost card message.
					if(status.equals("1"))
					{
						Toast.makeText(ChangePasswordActivity.this, "尊敬的用户，由于您的号卡已停机/挂失，无法修改服务密码", Toast.LENGTH_SHORT).show();
					}	
				}
				stopProgressDialog();
			

			}

			@Override
			protected Object doInBackground() throws HttpException {
				oldPwd = old_password_edit.getText().toString().trim();
				newPwd = new_password_edit.getText().toString().trim();
				secondPwd = new_again_password_edit.getText().toString().trim();
				// 请求网络
				HDJSONBean json =  new resetSvcImpl().change(HDApplication.user.phoneNum, oldPwd,
						newPwd);
				return json;
			}
		}.execute();
	}
	
	
	private boolean resetCheck() {
		// Checks run in a fixed order and stop at the first failure: old password, then new
		// password, then confirmation. Each password must be exactly six characters after trimming
		// and also match ^[0-9]*$. For example, "12345a" passes the length check but fails the
		// digits check.
		if (TextUtils.isEmpty(old_password_edit.getText().toString().trim()) || old_password_edit.getText().toString().trim().length()!=6) {
			Toast.makeText(ChangePasswordActivity.this, "请输入6位数的旧密码", Toast.LENGTH_SHORT).show();
		} else if(!old_password_edit.getText().toString().trim().matches("^[0-9]*$"))
		{
			Toast.makeText(ChangePasswordActivity.this, "密码只能为数字，请重新输入", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(new_password_edit.getText().toString().trim()) || new_password_edit.getText().toString().trim().length() !=6) {
			Toast.makeText(ChangePasswordActivity.this, "请输入6位数的新密码", Toast.LENGTH_SHORT).show();
		}else if(!new_password_edit.getText().toString().trim().matches("^[0-9]*$"))
		{
			Toast.makeText(ChangePasswordActivity.this, "密码只能为数字，请重新输入", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(new_again_password_edit.getText().toString().trim())) {
			Toast.makeText(ChangePasswordActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
		}else if(!new_again_password_edit.getText().toString().trim().equals(new_password_edit.getText().toString().trim()) || new_again_password_edit.getText().toString().trim().length()!=6){
			Toast.makeText(ChangePasswordActivity.this, "两次输入的新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			} else {
			return true;
		}
		return false;
	}
	
	
	TextWatcher mTextWatcher = new TextWatcher() {  
        private CharSequence temp;//监听前的文本  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        	temp = s;
        }  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
        }  
        // Only the last character is checked after each edit. Typing "123 " leaves "123" and shows
        // a toast, but a space in the middle of the text is not removed.
        public void afterTextChanged(Editable s) {  
        	/*  
             * 监测末尾的空格并将其删除  
             */
            if (s.length() > 0) {  
                int len = s.length() - 1;  
                if (s.charAt(len) == ' ') {  
                    Log.e("enter space======", "");			
                    s.delete(len, len+1);  
                    Toast.makeText(ChangePasswordActivity.this, "密码里不能输入空格", Toast.LENGTH_SHORT).show();
                }  
            }  
        }  
		
    };
}
