/*
 * Stand-in for the YinSheng payment SDK's result callback interface.
 */
package com.yinsheng.android.app.merchant;

public interface IActionCallBack {

	/** info: "success", "fail" or "cancel" */
	void callBack(Object info);
}
