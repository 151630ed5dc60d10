/*
 * Keeps a process-wide stack of activities that callers push with addActivity, so other code can
 * reach the top live activity, finish it, or exit. currentActivity prunes finished or destroyed
 * entries off the top on each call, and finishActivity builds on it and removes the activity it
 * finishes. appExit finishes every stacked activity, empties the stack, then kills the process.
 */
package com.valvalio.mobile.eve.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.Stack;

/**
 * Activity管理类：保存打开的Activity，用于取得当前Activity及退出应用
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前Activity（最后加入且仍存活的），没有则返回null。
	 * Finished or destroyed activities are dropped from the top, since nothing removes them.
	 */
	public synchronized Activity currentActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.lastElement();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
			// Only the top entry is removed here; stale entries lower down stay until they reach
			// the top.
			activityStack.remove(activityStack.size() - 1);
		}
		return null;
	}

	/** 结束当前Activity */
	public synchronized void finishActivity() {
		Activity activity = currentActivity();
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** 结束所有Activity并退出应用 */
	public synchronized void appExit(Context context) {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
		Process.killProcess(Process.myPid());
	}
}
