/*
 * Wraps AsyncTask so that subclasses implement a parameterless doInBackground that may throw
 * HttpException. The final varargs override catches that exception, returns null as the task
 * result, and posts handling of the error to the main thread.
 */
package com.valvalio.mobile.eve.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.valvalio.mobile.eve.activity.AppManager;
import com.valvalio.mobile.eve.activity.EveBaseActivity;
import com.valvalio.mobile.eve.http.HttpException;

/**
 * 异步任务：onPreExecute、onPostExecute(Object)在UI线程，doInBackground()在后台线程。
 * doInBackground()抛出HttpException时onPostExecute得到null，异常交给Activity的handleException
 * （构造参数为null时用AppManager的当前Activity）在UI线程处理。
 */
public abstract class EveAsyncTask<T extends Activity> extends AsyncTask<Object, Object, Object> {

	private T activity;

	public EveAsyncTask(T activity) {
		this.activity = activity;
	}

	/** 后台执行的任务 */
	protected abstract Object doInBackground() throws HttpException;

	@Override
	protected final Object doInBackground(Object... params) {
		try {
			return doInBackground();
		} catch (final HttpException e) {
			// Posted to the main looper because activity error handling touches the UI; the target
			// activity is chosen when the runnable runs, not when the error occurs.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Activity target = activity != null ? activity : AppManager.getAppManager().currentActivity();
					// If the target is not an EveBaseActivity, or there is no current activity,
					// the error is dropped.
					if (target instanceof EveBaseActivity) {
						((EveBaseActivity) target).handleException(e);
					}
				}
			});
			return null;
		}
	}
}
