/*
 * Builds the settings tab: a five-row menu whose row positions select profile, update check, cache
 * clearing, password change or the about page, plus an exit button shown only when a user is
 * logged in. The update check and logout each run a server call in an EveAsyncTask and react in
 * its post-execute hook with dialogs, toasts or navigation. Shared state lives in
 * HDApplication.user, which gates the exit button and the profile row, and in
 * EveApplication.cookies, both reset on logout.
 */
package com.valvalio.mobile.personal.client.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.device.VersionManager;
import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.eve.util.ToastMessage;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDActivity;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.login.svc.impl.LoginSvcImpl;
import com.valvalio.mobile.personal.client.more.activity.AboutUsActivity;
import com.valvalio.mobile.personal.client.more.activity.ChangePasswordActivity;
import com.valvalio.mobile.personal.client.more.activity.PersonnelInfoAtivity;
import com.valvalio.mobile.personal.client.more.adapter.MoreListAdatpter;
import com.valvalio.mobile.personal.client.more.svc.impl.UpdateSvcImpl;
import com.valvalio.mobile.personal.util.AutoLoginUtil;
import com.valvalio.mobile.personal.util.CacheClearHelper;
import com.valvalio.mobile.personal.util.GridHeightUtil;
import com.valvalio.mobile.personal.widget.CustomDialog;

import java.util.ArrayList;

/**
 * 更多界面
 */
public class MoreFragment extends Fragment implements
		View.OnClickListener {
	private static final String TAG = MoreFragment.class.getSimpleName();
	private Button exit;
	private ListView itemList;
	private MoreListAdatpter adapter;
	/**
	 * Row labels for the adapter; their order must match the cases in the item click switch.
	 */
	private ArrayList<String> texts = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more, container, false);
		exit = (Button) view.findViewById(R.id.exit);
		// Visibility is decided only when the view is created, so a login made while this view
		// exists does not show the button until the view is rebuilt.
		if (HDApplication.user == null) {
			exit.setVisibility(View.GONE);
		} else {
			exit.setVisibility(View.VISIBLE);
		}
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout runs only from the confirm button; the cancel listener is empty.
				final CustomDialog customDialog = new CustomDialog(getActivity(),
						R.style.dialog);
				customDialog.show();
				customDialog.setTitleMessage("温馨提示");
			
				customDialog.setButtonOneClick("确定",
						new CustomDialog.CustomDialogListener() {

							@Override
							public void onClick() {
								logout();//退出登录
							}
						});
				customDialog.setButtonSecondClick("取消",
						new CustomDialog.CustomDialogListener() {

							@Override
							public void onClick() {

							}
						});
				customDialog.setDialogContent1("是否确定要退出？");
			}
		});
		
		itemList = (ListView) view.findViewById(R.id.more_list);
		itemList.setDivider(null); // 去掉listview之间的灰色
		// texts is a field that outlives the view, so it is cleared before refilling; a rebuilt
		// view would otherwise list each row twice.
		texts.clear();
		texts.add(getResources().getString(R.string.personnel_information));
		texts.add(getResources().getString(R.string.check_update));
		texts.add(getResources().getString(R.string.clear_cache));
		texts.add(getResources().getString(R.string.change_pwd));
		texts.add(getResources().getString(R.string.about_us));
		adapter = new MoreListAdatpter(getActivity(), texts);
		itemList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		GridHeightUtil.setViewHeightBasedOnChildren(itemList);
		
		// 点击item 执行不同操作
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes texts, so 0 to 4 follow the order the labels were added; any
				// other value falls through to default.
				switch (position) {
				case 0: // 个人信息
					if (HDApplication.user == null) {
						Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						// Started through the activity, not the fragment, so the result with
						// request code 105 is delivered to the host activity's onActivityResult.
						getActivity().startActivityForResult(intent,
								105);
					} else {
						startActivity(new Intent(getActivity(),
								PersonnelInfoAtivity.class));
					}
					break;
				case 1: // 检查更新
					loadData();
					break;
				case 2: // 清除缓存
					clearCache();
					break;
				// Unlike row 0, this row opens the password screen without checking
				// HDApplication.user.
				case 3: // 修改密码
					startActivity(new Intent(getActivity(),
							ChangePasswordActivity.class));
					break;
				case 4: // 关于我们
					startActivity(new Intent(getActivity(),
							AboutUsActivity.class));
					break;
				default:
					break;
				}
			}
		});
		return view;
	}
	
	/**
	 * 检查更新
	 */
	private void loadData() {
		// The host activity must be an HDBaseActivity, since the progress dialog is started and
		// stopped through that cast.
		EveAsyncTask task = new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
				((HDBaseActivity)getActivity()).startProgressDialog();
			}
			@Override
			protected void onPostExecute(Object result) {
				((HDBaseActivity)getActivity()).stopProgressDialog();
				// A null result shows nothing; a failed one shows the server's error message in a
				// toast.
				HDJSONBean data = (HDJSONBean) result;
				if(data != null ){
					if(data.isSuccess()){
						final String versionCode = data.getData().get("versionCode").toString().trim();
						final String downloadUrl = data.getData().get("downloadUrl").toString().trim();
						if(versionCode == null || versionCode.equals("")){
						} else {
							// The server value is parsed as an integer and compared with
							// VersionManager.getCurrentVersion: if that gives 12, a server value
							// of 13 opens the update dialog while 12 or 11 shows the
							// already-latest notice; an empty code shows neither.
							int newVersion = Integer.valueOf(versionCode);
							if(VersionManager.getCurrentVersion(getActivity())<newVersion){
								final CustomDialog customDialog = new CustomDialog(getActivity(),
										R.style.dialog);
								customDialog.show();
								customDialog.setTitleMessage("温馨提示");
							
								customDialog.setButtonOneClick("确定",
										new CustomDialog.CustomDialogListener() {

											@Override
											public void onClick() {
												// With an empty download URL the confirm button
												// starts no download.
												if(downloadUrl == null || downloadUrl.equals("")){
												} else {
													// 从第三方浏览器下载
													downloadApkByBrowser(downloadUrl);
												}
											}
										});
								customDialog.setButtonSecondClick("取消",
										new CustomDialog.CustomDialogListener() {

											@Override
											public void onClick() {

											}
										});
								customDialog.setDialogContent1("检查到新版本，是否更新？");
							} else {
								final CustomDialog customDialog = new CustomDialog(getActivity(),
										R.style.dialog);
								customDialog.show();
								customDialog.setTitleMessage("温馨提示");
								
								customDialog.setSingleButton("确定",
										new CustomDialog.CustomDialogListener() {

											@Override
											public void onClick() {

											}
										});
								customDialog.setDialogContent1("当前已为最新版本");
							}
						}
					}else{
						Toast.makeText(getActivity(), data.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				// HDApplication.appName is the only input sent to the update service.
				HDJSONBean data = new UpdateSvcImpl().updateVersion(HDApplication.appName);
				return data;
			}
		};
		task.execute();
	}
	
	/**
	 * 注销登录
	 */
	public void logout() {
		// Local auto-login state is cleared first, before the server logout request even starts.
		AutoLoginUtil.logout();
		EveAsyncTask task = new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Object data) {
				// The result passed in is never inspected, so the local user and cookies are
				// cleared regardless of what the server answered.
				HDApplication.user = null;
				EveApplication.cookies.clear();
				Toast.makeText(getActivity(), "注销成功",
						Toast.LENGTH_SHORT).show();
				// Opens the login screen and then returns the host, which must be an HDActivity
				// for the cast, to tab 0.
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
				((HDActivity)getActivity()).changeTab(0);
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new LoginSvcImpl().logout();
				return json;
			}
		};
		task.execute();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 通过第三方浏览器下载
	 */
	private void downloadApkByBrowser(String downloadPath) {
		Intent intent = new Intent();
		// ACTION_VIEW with the download URI lets the system pick an app that handles the link,
		// usually a browser, to fetch the package.
		intent.setAction(Intent.ACTION_VIEW); // 系统浏览器
		Uri content_url = Uri.parse(downloadPath);
		intent.setData(content_url);
		startActivity(intent);
	}
	
	/**
	 * 清除缓存
	 */
	private void clearCache() {
		AlertDialog clearCache = new AlertDialog.Builder(getActivity())
			.setTitle("提示")
			.setMessage("是否清除缓存?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Clearing runs only after the positive button; the negative button's listener
					// is empty.
					CacheClearHelper cacheHelper =  new CacheClearHelper();
					cacheHelper.clearCache(getActivity());
					ToastMessage.showMsg(getActivity(), "缓存已清除");
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			})
			.create();
		clearCache.show();
	}
}
