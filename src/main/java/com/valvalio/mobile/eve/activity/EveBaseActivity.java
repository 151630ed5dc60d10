/*
 * A base screen that every subclass inherits: each created instance registers itself with
 * AppManager, and all reported errors pass through handleException. That method logs the message
 * and stores the exception with ErrorDbSvc. For an HttpException it then picks a HandleWithCustom
 * callback from the status code. The TaskResult overload only unwraps the exception and forwards
 * it. A subclass must call setHandleWithCustom before errors arrive, or only logging and storage
 * happen. exitApp and finishCurrentActivity hand off to AppManager.
 */
package com.valvalio.mobile.eve.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.storage.ErrorDbSvc;
import com.valvalio.mobile.eve.task.TaskResult;

/**
 * Activity基础类
 */
public abstract class EveBaseActivity extends FragmentActivity {

	private static final String TAG = "BaseActivity";

	/**
	 * Activity创建时执行的方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The framework's own creation runs first, then registration, so every subclass is tracked
		// without extra code.
		super.onCreate(savedInstanceState);
		// 向管理类中添加Activity
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 创建菜单时执行的方法
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	//由具体的Activity自己实现对每种Exception的处理
	public void setHandleWithCustom(HandleWithCustom handler) {
		this.handler = handler;
	}
	
	/**
	 * Null until a subclass sets it; each callback below is skipped while it is null.
	 */
	private HandleWithCustom handler;
	public void handleException(Exception e) {
		if (e != null) {			
			// A null or empty message is not logged, but the exception is still stored on the next
			// step.
			if (e.getMessage() != null && !e.getMessage().equals("")) {
				Log.e("Exception", e.getMessage());
			}
			// Storage happens for every non-null exception before any dispatch, including status
			// -1 and non-HTTP exceptions.
			new ErrorDbSvc().save(e);
			if (e instanceof HttpException) {
				HttpException httpExcep = (HttpException) e;
				int statusCode = httpExcep.getStatusCode();
				Log.e("Exception", "statusCode:" + statusCode);
				switch (statusCode) {
				// Status -1 triggers no callback; 506 and any unlisted code go to handleServer,
				// 505 to handleTimeOut, 504 to handleNotConnected.
				case -1:
					break;
				case HttpException.SERVER_ERROR:
					if(handler != null){
						handler.handleServer();
					}
					break;
				case HttpException.TIME_OUT:
					if(handler != null){
						handler.handleTimeOut();
					}
					break;
				case HttpException.NOT_CONNECTED:
					if(handler != null){
						handler.handleNotConnected();
					}
					break;
				default:
					if(handler != null){
						handler.handleServer();
					}
				}
			}else{
				Log.e(TAG, "异常："+e.getMessage());
			}
		}
	}

	/**
	 * 自动处理异常
	 * 
	 * @param result
	 */
	public void handleException(TaskResult result) {
		// The result itself must be non-null; a result without an exception only writes an info
		// log.
		Exception e = result.getException();
		if (e != null) {
			handleException(e);
		} else {
			Log.i(TAG, "result中的exception为空");
		}
	}


	/**
	 * 退出程序
	 */
	public void exitApp() {
		AppManager.getAppManager().appExit(EveApplication.mContext);
	}

	/**
	 * 结束当前Activity
	 */
	public void finishCurrentActivity() {
		AppManager.getAppManager().finishActivity();
	}
	
	/**
	 * Only the first three methods are called from handleException.
	 */
	public interface HandleWithCustom{
		/**
		 * 处理连接超时
		 */
		public void handleTimeOut();
		/**
		 * 处理网络未连接
		 */
		public void handleNotConnected();
		/**
		 * 处理服务器处理异常
		 */
		public void handleServer();
		/**
		 * 处理其他问题
		 */
		public void handleOther();
	}

}
