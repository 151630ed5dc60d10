/*
 * Shows a payment result screen whose icon and text depend on the launching intent's flags. A
 * value of 1001 shows success and 1002 shows failure; any other value leaves the layout's
 * defaults.
 */
package com.valvalio.mobile.personal.client.service.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.widget.CommonTitleView;

/**
 * 手机充值结果页面
 * 
 */
public class MPayResultActivity extends HDBaseActivity implements View.OnClickListener{
	private ImageView result_icon;
	private TextView result_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		((CommonTitleView) findViewById(R.id.title)).setTitle("支付");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		init();
	}

	private void init() {
		result_icon = (ImageView) findViewById(R.id.pay_result_icon);
		result_desc = (TextView) findViewById(R.id.pay_result_desc);
	
		Intent intent = getIntent();
		// The whole flags value is compared for equality, so 1001 combined with any other flag bit
		// matches neither branch.
		if(intent.getFlags() == 1001){
			// View.setBackground needs API level 16 or higher.
			result_icon.setBackground(getResources().getDrawable(R.drawable.pay_success));
			result_desc.setText("支付成功");
		}
		if(intent.getFlags() == 1002){
			result_icon.setBackground(getResources().getDrawable(R.drawable.pay_failed));
			result_desc.setText("支付失败");
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left area is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;
		}
	}
}
