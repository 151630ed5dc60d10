/*
 * Base activity that hides the title bar, locks portrait mode and maps network failure kinds to
 * toast messages through the base class's custom handler. It also manages a large and a small
 * loading dialog. Both are created in onCreate, and each stop method dismisses its dialog and sets
 * it to null, so the next start builds a new one with a loading message. Any Throwable while
 * creating, showing or dismissing a dialog is ignored.
 */
package com.valvalio.mobile.personal.client;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.valvalio.mobile.eve.activity.EveBaseActivity;
import com.valvalio.mobile.eve.util.ToastMessage;
import com.valvalio.mobile.personal.widget.LoadingDialogSmall;

public class HDBaseActivity extends EveBaseActivity {
	private LoadingDialogSmall progressDialog;
	private LoadingDialogSmall progressDialogSmall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is added, so subclasses call
		// setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setHandleWithCustom(new HandleWithCustom() {

			@Override
			public void handleNotConnected() {
				ToastMessage.showMsg(HDBaseActivity.this, "请检查网络!");
			}

			@Override
			public void handleTimeOut() {
				ToastMessage.showMsg(HDBaseActivity.this, "连接超时!");
			}

			@Override
			public void handleServer() {
				ToastMessage.showMsg(HDBaseActivity.this, "网络繁忙，请稍后重试!");
			}

			@Override
			public void handleOther() {
				ToastMessage.showMsg(HDBaseActivity.this, "网络繁忙，请稍后重试!");
			}
		});

		// Dialogs built here get no message; only the ones rebuilt by the start methods set the
		// loading text.
		progressDialogSmall = LoadingDialogSmall.createDialog(this);
		progressDialog = LoadingDialogSmall.createDialog(this);
	}

	/** 启动进度条 大 */
	public void startProgressDialog() {
		try {
			// Null only after stopProgressDialog, so a new dialog is built.
			if (progressDialog == null) {
				progressDialog = LoadingDialogSmall.createDialog(this);
				progressDialog.setMessage("正在加载中...");
			}

			progressDialog.show();
		} catch (Throwable e) {
		}
	}

	/** 停止进度条 大 */
	public void stopProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Setting the field to null makes the next start build a new dialog.
				progressDialog = null;
			}
		} catch (Throwable e) {
		}
	}

	/** 启动进度条 小 */
	public void startProgressDialogSmall() {
		try {
			if (progressDialogSmall == null) {
				progressDialogSmall = LoadingDialogSmall.createDialog(this);
				progressDialogSmall.setMessage("正在加载中...");
			}
			progressDialogSmall.show();
		} catch (Throwable e) {
		}
	}

	/** 停止进度条 小 */
	public void stopProgressDialogSmall() {
		try {
			if (progressDialogSmall != null) {
				progressDialogSmall.dismiss();
				progressDialogSmall = null;
			}
		} catch (Throwable e) {
		}
	}
}
