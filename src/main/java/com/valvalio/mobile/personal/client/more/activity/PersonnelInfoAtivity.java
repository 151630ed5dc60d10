/*
 * Shows the logged-in user's profile and lets them edit a contact name, phone and email. onCreate
 * sends users without a session to the login screen. init then fills the name, phone and
 * certificate number from HDApplication.user and starts loadPersonnel, whose result overwrites the
 * contact fields and the certificate type and number. Pulling down the scroll view reloads the
 * same data without a progress dialog. doClick validates the contact fields with check and, if
 * they pass, modifyPersonnel submits them for the user's phone number and reports the result in a
 * toast.
 */
package com.valvalio.mobile.personal.client.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.login.svc.impl.PersonnelSvcImpl;
import com.valvalio.mobile.personal.util.NumUtil;
import com.valvalio.mobile.personal.widget.CommonTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Map;

/**
 * 个人资料界面
 */
public class PersonnelInfoAtivity extends HDBaseActivity implements View.OnClickListener{
	/**用户名*/
	private TextView user_Name;
	/**用户账号*/
	private TextView user_Mobile;
	/**证件类型*/
	private TextView card_type;
	/**证件号码*/
	private TextView card_no;
	/**联系名称*/
	private EditText concact_name;
	/**联系电话*/
	private EditText concact_phone;
	/**联系邮箱*/
	private EditText concact_email;
	/**修改资料*/
	private Button contact_modify;
	/**下拉刷新外层的父类布局*/
	private PullToRefreshScrollView scrollView;
	
	@Override
	protected void  onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.personnel);
	      
	     // init reads HDApplication.user directly, so with no user logged in the login screen is
	     // opened instead.
	     if(HDApplication.user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
	     init();
	     ((CommonTitleView) findViewById(R.id.title))
			.setTitle("个人信息");
	     findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
	     findViewById(R.id.title_left_linear).setOnClickListener(this);
	}
	
	private void init(){
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
		user_Name = (TextView) findViewById(R.id.user_Name);
		user_Mobile = (TextView) findViewById(R.id.user_Mobile);
		card_type = (TextView) findViewById(R.id.card_type);
		card_no = (TextView) findViewById(R.id.card_no);
		concact_phone = (EditText) findViewById(R.id.concact_phone);
		contact_modify = (Button) findViewById(R.id.contact_modify);
		concact_name = (EditText) findViewById(R.id.concact_name);
		concact_email = (EditText) findViewById(R.id.concact_email);
		
		// These values come from the logged-in user and show until loadPersonnel returns; after
		// that card_no is replaced by the server's RegNbr.
		user_Name.setText(HDApplication.user.custName);
		user_Mobile.setText(HDApplication.user.phoneNum);
		card_no.setText(HDApplication.user.certNo);
		
		// The first load shows a progress dialog, while loads started by pulling to refresh pass
		// false and show none.
		loadPersonnel(true);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull indicator is closed at once instead of when the load finishes, so the
				// view snaps back while loadPersonnel(false) is still running.
				scrollView.onRefreshComplete();
				loadPersonnel(false);
				refresh();
			}

		});
		scrollView.setVisibility(View.VISIBLE);
	}
	
	private void refresh() {
		// Posts to a Handler created on the calling thread and makes the scroll view visible again
		// 500 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				scrollView.setVisibility(View.VISIBLE);
			}
		}, 500);
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId())  {			
			  case R.id.title_left_linear:
		        		finish();
			        	break;
			} 
	}
	
	/**
	 * Submits the contact fields only when check returns true; otherwise check has already shown a
	 * toast naming the first problem.
	 */
	public void doClick(View v) {
		if (check()) {
			modifyPersonnel();
		}
	}
	
	private void loadPersonnel(final boolean showProgress){
		new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
				if(showProgress)
				  startProgressDialog();
			}

			@Override
			protected void onPostExecute(Object data) {
				if(showProgress)
				  stopProgressDialog();
				HDJSONBean json = (HDJSONBean) data;
				// A null result is dropped without any message, while a failed result shows the
				// server's error text.
				if (json != null) {
					if (json.isSuccess()) {
						// Each value goes through String.valueOf, so a key missing from the map
						// shows up as the text "null" in its field.
						Map<String, Object> map = (Map<String, Object>) json.dataToString("map");
						concact_name.setText(String.valueOf(map.get("Linker")));//联系名称
						concact_phone.setText(String.valueOf(map.get("LinkerPhone")));//联系电话
						concact_email.setText(String.valueOf(map.get("Email")));//联系邮箱
						
						//身份证(1),护照(2)
						if("1".equals(String.valueOf(map.get("RegType"))))
						{
							card_type.setText("身份证");//证件类型
						}else if("2".equals(String.valueOf(map.get("RegType"))))
						{
							card_type.setText("护照");
						}
						card_no.setText(String.valueOf(map.get("RegNbr")));//证件号码
					} else {
						Toast.makeText(PersonnelInfoAtivity.this,json.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				// 加载个人信息
				HDJSONBean json = new PersonnelSvcImpl().getInformation(HDApplication.user.phoneNum);
				return json;
			}
		}.execute();
	}
	
	/** 联系信息输入检查 */
	private boolean check() {
	  // Checks stop at the first failing field, in the order phone, email, name. The email is only
	  // tested for being non-empty, and the phone format is left to NumUtil.isPhoneNum.
	  boolean flag = false;
      
		if (TextUtils.isEmpty(concact_phone.getText().toString().trim())) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if (!NumUtil.isPhoneNum(concact_phone.getText().toString().trim())) {
			Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(concact_email.getText().toString().trim())) {
			Toast.makeText(this, "请输入邮箱地址", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(concact_name.getText().toString().trim())) {
			Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_LONG).show();
		}else  {
			flag = true;
		}
	return flag;
	}
	
	private void modifyPersonnel(){
		new EveAsyncTask(null) {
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
						Toast.makeText(PersonnelInfoAtivity.this, "资料修改成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(PersonnelInfoAtivity.this,json.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				// 提交信息修改
				HDJSONBean json = new PersonnelSvcImpl().modifyPersonnel(HDApplication.user.phoneNum, concact_name.getText().toString(), concact_phone.getText().toString(),concact_email.getText().toString());
				return json;
			}
		}.execute();
	}
}
