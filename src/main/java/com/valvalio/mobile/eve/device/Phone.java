/*
 * Starts the system call action for a number given as plain text.
 */
package com.valvalio.mobile.eve.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话功能
 */
public class Phone {

	private Context context;

	public Phone(Context context) {
		this.context = context;
	}

	/** 拨打电话 */
	public void call(String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// A context that is not an activity has no task to start into, so the intent needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
