/*
 * Launches the UnionPay plugin on creation with the payOrderId extra as the transaction number;
 * subclasses supply the launch itself and the text shown meanwhile.
 */
package com.valvalio.mobile.personal.client.service.activity.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valvalio.mobile.personal.client.HDBaseActivity;

/**
 * 银联控件支付：以启动时的 payOrderId 作为 tn 调起控件
 */
public abstract class BaseActivity extends HDBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		setContentView(tv);
		updateTextView(tv);
		// A missing payOrderId extra gives a null tn, which is passed on as it is.
		String tn = getIntent().getStringExtra("payOrderId");
		doStartUnionPayPlugin(this, tn, "00");
	}

	public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

	public abstract void updateTextView(TextView tv);
}
