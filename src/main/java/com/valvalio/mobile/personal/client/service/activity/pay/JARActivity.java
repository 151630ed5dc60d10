/*
 * Starts the payment plugin through UPPayAssistEx.startPayByJAR, handing it the plugin's
 * PayActivity class, the transaction number and the mode, and fills a text view with numbered
 * setup steps for the JAR-based integration.
 */
package com.valvalio.mobile.personal.client.service.activity.pay;

import android.app.Activity;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;

public class JARActivity extends BaseActivity {
	
	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// The two middle arguments are passed as null, while tn and mode are forwarded unchanged.
		UPPayAssistEx.startPayByJAR(activity, com.unionpay.uppay.PayActivity.class, null, null, tn, mode);
	}

	@Override
	public void updateTextView(TextView tv) {
		String txt = "接入指南：\n" + "1:拷贝sdk目录下的UPPayAssistEx.jar到libs目录下\n"
				+ "2:根据需要拷贝sdk/jar/data.bin（或sdkPro/jar/data.bin）至工程的res/drawable目录下\n"
				+ "3:根据需要拷贝sdk/jar/XXX/XXX.so（或sdkPro/jar/XXX/XXX.so）libs目录下\n"
				+ "4:根据需要拷贝sdk/jar/UPPayPluginEx.jar（或sdkPro/jar/UPPayPluginExPro.jar）到工程的libs目录下\n"
				+ "5:获取tn后通过UPPayAssistEx.startPayByJar(...)方法调用控件";
		tv.setText(txt);
	}

}
