/*
 * Runs the startup screen: onCreate shows the splash and starts loadData, which asks the update
 * service in the background whether a newer version exists. A newer version brings up a dialog
 * whose button opens the download link; a forced update offers no way past it, while an optional
 * one lets the user cancel into goOn. Every other result also reaches goOn, which either tries
 * automatic sign-in or waits two seconds. Both paths end in toMainRunnable, which opens HDActivity
 * and finishes the splash.
 */
package com.valvalio.mobile.personal.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valvalio.mobile.eve.device.VersionManager;
import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.common.Constant;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.common.model.User;
import com.valvalio.mobile.personal.client.login.svc.impl.LoginSvcImpl;
import com.valvalio.mobile.personal.client.more.svc.impl.UpdateSvcImpl;
import com.valvalio.mobile.personal.util.AutoLoginUtil;
import com.valvalio.mobile.personal.widget.CustomDialog;

public class SplashActivity extends HDBaseActivity {
	/**
	 * Built during activity construction on the main thread, so runnables posted to it run on the
	 * UI thread; its message handling adds nothing of its own.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		loadData();
	}

	Runnable toMainRunnable = new Runnable() {
		public void run() {
			startActivity(new Intent(SplashActivity.this, HDActivity.class));
			// Finishing removes the splash from the back stack, so Back from the main screen does
			// not return to it.
			finish();
		}
	};

	/**
	 * Signs in on a background thread with the number and password AutoLoginUtil saved, broadcasts
	 * AUTO_LOGIN or AUTO_LOGIN_FAIL, then opens the main screen whatever the outcome.
	 */
	private void loadLogin() {
		new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Object data) {
				HDJSONBean json = (HDJSONBean) data;
				if (json != null) {
					Intent intent = null;
					if (json.isSuccess()) {
						User user = json.dataToObject("user", User.class);
						// Stored application-wide before the success broadcast is sent.
						HDApplication.user = user;
						intent = new Intent(Constant.IntentAction.AUTO_LOGIN);
					} else {
						intent = new Intent(Constant.IntentAction.AUTO_LOGIN_FAIL);
					}
					sendBroadcast(intent);
				} else {
					// No response counts as a failed login.
					Intent intent = new Intent(Constant.IntentAction.AUTO_LOGIN_FAIL);
					sendBroadcast(intent);
				}
				mHandler.post(toMainRunnable);
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new LoginSvcImpl().login(AutoLoginUtil.getPhone(), AutoLoginUtil.getPwd());
				return json;
			}
		}.execute();
	}

	/**
	 * Goes on from the splash: logs in with the saved number and password when auto-login is on,
	 * else opens the main screen after a two-second pause that keeps the splash visible when there
	 * is no login request to wait on.
	 */
	private void goOn() {
		if (AutoLoginUtil.isAutoLogin()) {
			loadLogin();
		} else {
			mHandler.postDelayed(toMainRunnable, 2000);
		}
	}

	/**
	 * Leaves the download to whichever app handles ACTION_VIEW for the URL; the splash stays open
	 * behind it.
	 */
	private void downloadApkByBrowser(String downloadPath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(downloadPath);
		intent.setData(content_url);
		startActivity(intent);
	}

	private void loadData() {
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
						final String versionCode = json.getData().get("versionCode").toString().trim();
						// forceUpdateFlag must be a Boolean in the response data for this cast to
						// hold.
						final boolean forceUpdateFlag = (Boolean) json.getData().get("forceUpdateFlag");
						final String downloadUrl = json.getData().get("downloadUrl").toString().trim();
						if (versionCode != null && !versionCode.equals("")) {
							// E.g. a server versionCode of "12" against installed version 11 gives
							// 11 < 12 and an update dialog; an installed 12 or higher goes
							// straight to goOn.
							int newVersion = Integer.valueOf(versionCode);
							int currentVersion = VersionManager.getCurrentVersion(SplashActivity.this);
							if (currentVersion < newVersion) {
								// Forced: the one button only opens the download, and Back and
								// outside touches cannot dismiss the dialog, so startup stops
								// here.
								if (forceUpdateFlag) {
									CustomDialog customDialog = new CustomDialog(SplashActivity.this, R.style.dialog);
									customDialog.show();
									customDialog.setTitleMessage("温馨提示");
									customDialog.setSingleButton("确定", new CustomDialog.CustomDialogListener() {
										@Override
										public void onClick() {
											if (downloadUrl != null && !downloadUrl.equals("")) {
												downloadApkByBrowser(downloadUrl);
											}
										}
									});
									customDialog.setDialogContent1("检查到新版本，强制版本更新");
									customDialog.setCancelable(false);
									customDialog.setCanceledOnTouchOutside(false);
								} else {
									// Optional: the first button opens the download and the second
									// continues with goOn; cancelling is off, so one of the two
									// buttons must be chosen.
									CustomDialog customDialog = new CustomDialog(SplashActivity.this, R.style.dialog);
									customDialog.show();
									customDialog.setTitleMessage("温馨提示");
									customDialog.setButtonOneClick("确定", new CustomDialog.CustomDialogListener() {
										@Override
										public void onClick() {
											if (downloadUrl != null && !downloadUrl.equals("")) {
												downloadApkByBrowser(downloadUrl);
											}
										}
									});
									customDialog.setButtonSecondClick("取消", new CustomDialog.CustomDialogListener() {
										@Override
										public void onClick() {
											goOn();
										}
									});
									customDialog.setDialogContent1("检查到新版本，是否更新？");
									customDialog.setCancelable(false);
									customDialog.setCanceledOnTouchOutside(false);
								}
							} else {
								goOn();
							}
						} else {
							goOn();
						}
					} else {
						// An error result is shown as a toast, then the start goes on as with no update.
						Toast.makeText(SplashActivity.this, json.getErrMsg(), Toast.LENGTH_SHORT).show();
						goOn();
					}
				} else {
					goOn();
				}

			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new UpdateSvcImpl().updateVersion(HDApplication.appName);
				return json;
			}
		}.execute();
	}

}
