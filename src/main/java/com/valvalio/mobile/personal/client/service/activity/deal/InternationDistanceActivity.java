/*
 * Screen for ordering or cancelling a service. On start, checkApply asks the server whether the
 * user already has it; on a "true" reply it hides the expiry-date section and relabels the button.
 * In doclick, the button's current label decides the request type, and only ordering requires an
 * expiry date picked through the date dialog. submitApply sends the type and date with the phone
 * number; on a "0" reply it reopens this screen, so checkApply runs again and redraws the state.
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
import com.valvalio.mobile.personal.client.service.svc.deal.impl.InternationDistanceImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.Calendar;

/**
 * 国际长途
 */
public class InternationDistanceActivity extends HDBaseActivity implements
		View.OnClickListener {
	/**
	 * Filled only by the date picker, with a year-MM-dd string; doclick reads it as the expiry
	 * date.
	 */
	private EditText endTime;
	private Button immediatelyApply;
	/**
	 * Reset to the current time each time the picker dialog is built; it only seeds the picker's
	 * starting date.
	 */
	private Calendar c = null;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Section that is hidden when checkApply gets a "true" reply.
	 */
	private LinearLayout distance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transfer);
		// Started, for a logged-in user only, before the views are looked up. Its result handling
		// touches distance and immediatelyApply, so it relies on the reply arriving after onCreate
		// finishes.
		if (HDApplication.user != null) {
			checkApply(true);
		}
		endTime = (EditText)findViewById(R.id.internation_end_time);
		immediatelyApply = (Button)findViewById(R.id.internation_immediately_apply);
		distance = (LinearLayout)findViewById(R.id.distance);
		((CommonTitleView)findViewById(R.id.title)).setTitle("国际长途");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		
		// Only a logged-in user can open the date picker; otherwise the field has no click
		// handler.
		if(HDApplication.user!=null){
			endTime.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(SHOW_DATAPICK);
					
				}
			});
		}
	}
	
	
	/**
	 * Maps the button label to a request type: the order label gives "0", the label that
	 * checkApply sets gives "1", and any other label leaves type empty. Only "0" requires a
	 * non-empty expiry date. Every other type, including the empty one, is submitted with whatever
	 * date text is present.
	 */
	public void  doclick(View v){
		String label = immediatelyApply.getText().toString();
		String expireDate = endTime.getText().toString();
		
		
		String type="";
		if(label.equals("立即办理")){
			type="0";
		}else if(label.equals("取消订购")){
			type="1";
		}
		
		if(type.equals("0")){
			if(expireDate==null || "".equals(expireDate)){
				Toast.makeText(this, "请输入失效时间", Toast.LENGTH_LONG).show();
			}else{
				submitApply(type, expireDate);
			}
		}else{
			submitApply(type, expireDate);
		}
		
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		c = Calendar.getInstance();
		switch (id) {
			case SHOW_DATAPICK:
				// Managed dialogs are cached per id, so this picker is built once, and later
				// openings keep its last state rather than resetting to today.
				dialog = new DatePickerDialog(this, 
						new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker view, int year, int month,
									int dayOfMonth) {
								// Formats the date as year-MM-dd, padding month and day to two
								// digits; month+1 converts DatePicker's zero-based month. The four
								// branches cover each mix of one- and two-digit month and day; for
								// example, month index 0 with day 7 gives "-01-07" after the year.
								if((month+1)>9 && dayOfMonth>9){
									endTime.setText(new StringBuilder().append(year).append("-").append(month+1).append("-").append(dayOfMonth));
								}else if((month+1)>9 && dayOfMonth<10){
									endTime.setText(new StringBuilder().append(year).append("-").append(month+1).append("-").append("0").append(dayOfMonth));
								}else if((month+1)<10 && dayOfMonth>9){
									endTime.setText(new StringBuilder().append(year).append("-").append("0").append(month+1).append("-").append(dayOfMonth));
								}else{
									endTime.setText(new StringBuilder().append(year).append("-").append("0").append(month+1).append("-").append("0").append(dayOfMonth));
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
	
	
	/**
	 * 查询用户是否可以进行此业务的办理
	 * @param flag
	 */
    private void checkApply(boolean flag) {
        // Only a successful reply whose list value is "true" changes the screen. Any other value,
        // a failed reply or a null result leaves the layout defaults and shows no message.
        EveAsyncTask task = new EveAsyncTask(null) {
            @Override
            protected void onPreExecute() {
                if (flag) {
                	startProgressDialog();
                }
            }

            @Override
            protected Object doInBackground() throws HttpException {
                HDJSONBean json = new InternationDistanceImpl().checkApply(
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
                        
                        if(json.dataToString("list").equals("true")){
                        	distance.setVisibility(View.GONE);
                        	immediatelyApply.setText("取消订购");
                        }
                        
                    }
                }
            }
        };
        task.execute();
	}
    
    /**
     * 国际长途办理
     * @param type
     * @param expireDate
     */
    private void submitApply(String type,String expireDate){
    	
    	    // Always shows the full progress dialog, whatever the caller passes.
    	    EveAsyncTask task = new EveAsyncTask(null) {
            @Override
            protected void onPreExecute() {
                	startProgressDialog();
                
            }

            @Override
            protected Object doInBackground() throws HttpException {
                HDJSONBean json = new InternationDistanceImpl().submitApply(
                		HDApplication.user.phoneNum,type,expireDate);
                return json;
            }

            @Override
            protected void onPostExecute(Object data) {
            	stopProgressDialog();
   
                HDJSONBean json = (HDJSONBean) data;
                if (json != null) {
                    if (json.isSuccess()) {
                        
                        // A list value of "0" is treated as success; any other list value is
                        // toasted as the message. An unsuccessful or null result shows nothing.
                        if(json.dataToString("list").equals("0")){
                        	Toast.makeText(InternationDistanceActivity.this, "业务变更成功", Toast.LENGTH_LONG).show();
                    	 	// Opens a fresh copy of this screen to reload its state in place of
                    	 	// the current one.
                    	 	Intent intent = new Intent();
	                 	    // finish() after startActivity replaces this screen with the fresh
	                 	    // copy, so back navigation does not return to the stale state.
	                 	    intent.setClass(InternationDistanceActivity.this, InternationDistanceActivity.class);
	                 	    startActivity(intent);
	                 	    finish();
                        }else{
                        	Toast.makeText(InternationDistanceActivity.this, (String)json.dataToString("list"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        };
        task.execute();
    	
    }
}
