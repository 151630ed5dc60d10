/*
 * Screen for ordering or cancelling a service. On start, init asks the server for the user's
 * status: "ok" sets the order label, "cancle" sets the cancel label and hides the expiry section,
 * and any other reply disables the button and shows the reply text. doclick turns the label into a
 * request type and requires an expiry date from the picker only when ordering. submit sends the
 * type and date with the phone number, and a "0" reply reopens the screen so init runs again.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.svc.deal.impl.InternationRoamImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.Calendar;

/**
 * 国际漫游
 */
public class InternationRomaActivity extends HDBaseActivity implements
		View.OnClickListener {

	/**
	 * Filled only by the date picker, with a year-MM-dd string; doclick reads it as the expiry
	 * date.
	 */
	private EditText roam_end_time;
	private Button roam_immediately_apply;
	/**
	 * Reset to the current time whenever the picker is built; it seeds only the starting date.
	 */
	private Calendar c = null;
	/**
	 * Dialog id shared by showDialog and onCreateDialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Section that is hidden when init receives "cancle".
	 */
	private LinearLayout internation_roma;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started, for a logged-in user only, before setContentView. The views its reply touches
		// are found later in onCreate, so handling relies on the reply arriving after onCreate returns.
		if (HDApplication.user != null) {
			init(true);
		}
		
		
		setContentView(R.layout.roma);
		
		internation_roma = (LinearLayout)findViewById(R.id.internation_roma);
		roam_end_time = (EditText)findViewById(R.id.roam_end_time);
		roam_immediately_apply = (Button)findViewById(R.id.roam_immediately_apply);
		((CommonTitleView)findViewById(R.id.title)).setTitle("国际漫游");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		
		// Without a user, the date field gets no click handler, so no date can be picked.
		if(HDApplication.user!=null){
			roam_end_time.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(SHOW_DATAPICK);
					
				}
			});
		}
	}
	
	
	/**
	 * Type "0" is chosen only when the label equals the text that init sets on "ok"; the cancel
	 * label gives "1", and any other label leaves type empty but still submits. Only "0" is
	 * blocked when the date is empty.
	 */
	public void doclick(View v){
		String endTime = roam_end_time.getText().toString();
		
		String label = roam_immediately_apply.getText().toString();
		String type="";
		if(label.equals("立即订购")){
			type="0";
		}else if(label.equals("取消订购")){
			type="1";
		}
		
		if(type.equals("0")){
			if(endTime==null || "".equals(endTime)){
				Toast.makeText(this, "请输入失效时间", Toast.LENGTH_LONG).show();
			}else{
				submit(type, endTime);
			}
		}else{
			submit(type, endTime);
		}
		
	}
	
	/**
	 * Always wraps the call in the progress dialog. A list value of "0" means success and restarts
	 * this activity so init reloads the state; any other value is toasted. An unsuccessful or null
	 * result shows nothing.
	 */
	private void submit(String type,String expireDate){
		 EveAsyncTask task = new EveAsyncTask(null) {
	            @Override
	            protected void onPreExecute() {
	            	startProgressDialog();
	               
	            }

	            @Override
	            protected Object doInBackground() throws HttpException {
	                HDJSONBean json = new InternationRoamImpl().submit(HDApplication.user.phoneNum,type,expireDate);
	                return json;
	            }

	            @Override
	            protected void onPostExecute(Object data) {
	            	stopProgressDialog();
	                HDJSONBean json = (HDJSONBean) data;
	                if (json != null) {
	                    if (json.isSuccess()) {
	                        
	                        if(json.dataToString("list").equals("0")){
	                        	Toast.makeText(InternationRomaActivity.this, "业务变更成功", Toast.LENGTH_LONG).show();
	                        	 	// Reopens this screen to reload state in place of the current
	                        	 	// one.
	                        	 	Intent intent = new Intent();
		                 	    intent.setClass(InternationRomaActivity.this, InternationRomaActivity.class);
		                 	    startActivity(intent);
		                 	    // Finishing after startActivity swaps the old screen for the
		                 	    // reloaded one instead of stacking them.
		                 	    finish();
	                        }else{
	                        	Toast.makeText(InternationRomaActivity.this, (String)json.dataToString("list"), Toast.LENGTH_LONG).show();
	                        }
	                       
	                    }
	                }
	            }
	        };
	        task.execute();
	}

	/**
	 * flag decides whether the progress dialog wraps the status request; a failed or null result
	 * leaves the layout defaults in place.
	 */
	private void init(boolean flag){
		 EveAsyncTask task = new EveAsyncTask(null) {
	            @Override
	            protected void onPreExecute() {
	                if (flag) {
	                	startProgressDialog();
	                }
	            }

	            @Override
	            protected Object doInBackground() throws HttpException {
	                HDJSONBean json = new InternationRoamImpl().init(
	                		HDApplication.user.phoneNum);
	                return json;
	            }

	            @Override
	            protected void onPostExecute(Object data) {
	                if (flag) {
	                	stopProgressDialog();
	                }
	                HDJSONBean json = (HDJSONBean) data;
	                if (json != null) {
	                    if (json.isSuccess()) {
	                        
	                        // There are three outcomes: "ok" and "cancle" only relabel the button
	                        // (the latter also hides the date section), while any other text
	                        // disables the button and is shown as the message.
	                        if(((String)json.dataToString("list")).equals("ok")){
	                        	
	                        	roam_immediately_apply.setText("立即订购");
	                        }else if(((String)json.dataToString("list")).equals("cancle")){
	                        	
	                        	roam_immediately_apply.setText("取消订购");
	                        	internation_roma.setVisibility(View.GONE);
	                        	
	                        }else{
	                        	roam_immediately_apply.setEnabled(false);
	                        	Toast.makeText(InternationRomaActivity.this, (String)json.dataToString("list"), Toast.LENGTH_LONG).show();
	                        }
	                       
	                    }
	                }
	            }
	        };
	        task.execute();
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// A new Calendar is taken per build, but the managed dialog is built once per id, so this
		// date is fixed at first opening.
		c = Calendar.getInstance();
		switch (id) {
			case SHOW_DATAPICK:
				dialog = new DatePickerDialog(this, 
						new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker view, int year, int month,
									int dayOfMonth) {
								// Pads month and day to two digits for a year-MM-dd value; month+1
								// undoes the zero-based month, so month index 8 with day 3 appends
								// "-09-03".
								if((month+1)>9 && dayOfMonth>9){
									roam_end_time.setText(new StringBuilder().append(year).append("-").append(month+1).append("-").append(dayOfMonth));
								}else if((month+1)>9 && dayOfMonth<10){
									roam_end_time.setText(new StringBuilder().append(year).append("-").append(month+1).append("-").append("0").append(dayOfMonth));
								}else if((month+1)<10 && dayOfMonth>9){
									roam_end_time.setText(new StringBuilder().append(year).append("-").append("0").append(month+1).append("-").append(dayOfMonth));
								}else{
									roam_end_time.setText(new StringBuilder().append(year).append("-").append("0").append(month+1).append("-").append("0").append(dayOfMonth));
								}
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), 
						c.get(Calendar.DAY_OF_MONTH));
				break;
		}
		return dialog;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_linear:
				finish();
				break;
		}
		
	}

}
