/*
 * AsyncTask base whose background work is handed unchanged to the subclass's _doInBackground, with
 * the same params, returning its TaskResult.
 */
package com.valvalio.mobile.eve.task;

import android.os.AsyncTask;

/**
 * 通用异步任务，后台执行_doInBackground，结果为TaskResult
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	/** 后台执行的任务 */
	protected abstract TaskResult _doInBackground(TaskParams... params);
}
