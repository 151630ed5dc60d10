/*
 * Loads the next page of list data when a scroll-state change leaves the last visible row on a
 * page boundary. onScrollStateChanged checks that pages remain, no load is running and that row
 * has not loaded before, then runs a GenericTask that asks DataBySvc for page pageIndex + 1 in the
 * background. A non-null result advances pageIndex and records the row in loadHistory, and
 * onPostExecute passes the data to refreshUI inside a Message. Every result then goes to the
 * current activity's handleException. The listener and its tasks share isLoading, pageIndex and
 * loadHistory.
 */
package com.valvalio.mobile.eve.widget;

import android.os.Message;
import android.widget.AbsListView;

import com.valvalio.mobile.eve.activity.AppManager;
import com.valvalio.mobile.eve.activity.EveBaseActivity;
import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.GenericTask;
import com.valvalio.mobile.eve.task.TaskParams;
import com.valvalio.mobile.eve.task.TaskResult;
import com.valvalio.mobile.eve.util.EveLog;

import java.util.HashMap;

/**
 * ListView下拉自动加载下一页监听器
 * 实现滚动监听接口，当listview滑动到底部、并且有新的数据需要加载就异步加载新数据
 * 
 */
public class ListViewScrollListener implements AbsListView.OnScrollListener {
	private static final String TAG = "ListViewScrollListener";

	/**
	 * Message.what value set on the Message passed to refreshUI.
	 */
	public static final int ScrollAsynloadData = 10001;
	private int pageSize = 10;
	private int pageIndex = 0;
	private int totalCount = 0;
	private int totalPages = 0;
	private boolean isLoading = false;

	private HashMap<Integer, Boolean> loadHistory;

	private DataBySvc dataBySvc;

	public ListViewScrollListener(int pageSize, int pageIndex, int totalCount, DataBySvc dataSvc) {
		this.pageSize = pageSize;
		this.pageIndex = pageIndex;
		this.totalCount = totalCount;
		// Rounds up, for example totalCount 25 and pageSize 10 give 25 % 10 = 5, so 2 + 1 = 3
		// pages; pageSize must be non-zero or the modulo throws ArithmeticException.
		totalPages = totalCount % pageSize == 0 ? totalCount / pageSize
				: totalCount / pageSize + 1;

		loadHistory = new HashMap<Integer, Boolean>();

		dataBySvc = dataSvc;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int position = view.getLastVisiblePosition();
		EveLog.i(TAG, "view.getLastVisiblePosition=" + position
				+ ",view.getCount()=" + view.getCount());
		// Fires on every scroll-state change, for example last visible position 9 with pageSize 10
		// gives 10 % 10 == 0 and may load, while position 14 gives 5 and does nothing.
		if (view.getCount() > 0 && (position + 1) % pageSize == 0) {
			if (pageIndex < totalPages) {
				// loadHistory is keyed by the last visible position, and a null entry means that
				// row has not triggered a successful load.
				if (loadHistory.get(position) == null && !isLoading) {
					new GenericTask() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							isLoading = true;
						}

						@Override
						protected TaskResult _doInBackground(TaskParams... params) {
							TaskResult result = new TaskResult();
							try {
								// Page number comes first and page size second in the varargs.
								Object obj = dataBySvc.getDataBySvc(pageIndex + 1,
										pageSize);
								// A null result leaves pageIndex and loadHistory unchanged, so a
								// later scroll to the same row tries again.
								if (null != obj) {
									pageIndex = pageIndex + 1;
									result.code = 200;
									result.obj = obj;
									loadHistory.put(position, true);
								}
							} catch (HttpException e) {
								// Code -1 and the stored exception are what handleException
								// receives for a failed request.
								result.code = -1;
								result.setException(e);
							}
							return result;
						}

						@Override
						protected void onPostExecute(TaskResult result) {
							// Cleared first so the next boundary can start a load even if the
							// steps below fail.
							isLoading = false;
							if (result.code == 200) {
								loadHistory.put(position, true);

								Message msg = new Message();
								msg.what = ScrollAsynloadData;
								msg.obj = result.obj;
								refreshUI(msg);
							}
							// Runs for every result, successful or not.
							handleException(result);
						}

					}.execute();
				} else {
					EveLog.i(TAG, "此position:" + position + "已经下载过,无需再下载");
				}
			} else {
				EveLog.i(TAG, "最后一页无法加载");
			}
		}
	}

	/**
	 * Implementations return one page of data or null, and may throw HttpException.
	 */
	public interface DataBySvc {
		Object getDataBySvc(Object... args) throws HttpException;
	}

	public void refreshUI(Object... datas) {
		// Casts the current activity to EveBaseActivity, which throws ClassCastException if it is
		// another type.
		EveBaseActivity currentActivity = (EveBaseActivity) AppManager
				.getAppManager().currentActivity();

	}

	public void handleException(TaskResult result) {
		EveBaseActivity currentActivity = (EveBaseActivity) AppManager
				.getAppManager().currentActivity();

		// The current activity must be an EveBaseActivity, or the cast above throws.
		currentActivity.handleException(result);

	}
}
