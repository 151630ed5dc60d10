/*
 * Stand-in for the UnionPay payment SDK's UPPayAssistEx (the billing service is not rebuilt here).
 * Only what the app calls; it opens the stand-in PayActivity, which takes no money.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** 打开支付控件，结果经 onActivityResult 的 "pay_result" 返回 */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 10);
	}
}
