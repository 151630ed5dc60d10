/*
 * Shows the outcome screen for SIM activation, with a title-bar back button that closes it; init
 * reads the result only after the layout is set, because the views must exist first.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.widget.CommonTitleView;

public class SIMResultActivity extends HDBaseActivity implements
		View.OnClickListener {

	private ImageView result_icon;
	private TextView  result_desc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate_sim_result);
		((CommonTitleView) findViewById(R.id.title)).setTitle("SIM卡激活");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		init();

	}
	
	private void init(){
		result_icon=(ImageView)findViewById(R.id.pay_result_icon);
		result_desc=(TextView)findViewById(R.id.pay_result_desc);
		// Only a true "flag" extra switches to the success icon and text. Without the extra it
		// defaults to false, and the layout's own icon and text stay.
		if(getIntent().getBooleanExtra("flag", false)){
			result_icon.setBackground(getResources().getDrawable(R.drawable.pay_success));
			result_desc.setText("激活成功");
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

}
