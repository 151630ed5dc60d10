/*
 * Loading dialog with an animated image and an optional message. Instances come only from
 * createDialog because both constructors are private. show() stretches the window to the whole
 * display and starts the load animation, and setMessage can change the text at any time after
 * creation.
 */
package com.valvalio.mobile.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;

/**
 * 
 * 类名:LoadingDialogSmall <br>
 * 功能:适用于方法耗时，动态显示加载内容<br>
 * 功能:LoadingDialogSmall <br>
 */
public class LoadingDialogSmall extends Dialog {

	private TextView tvMsg;
	private ImageView loadingImage;

	/** 不能取消 */
	public final static int NO_CANCEL = 0x0001;
	/** 显示取消按钮 */
	public final static int SHOW_CANCEL = 0x0002;

	private LoadingDialogSmall(Context context) {
		super(context,R.style.dialog);
	}

	private LoadingDialogSmall(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 
	 * createDialog:创建默认的视图，并可点击取消. <br/>
	 * 
	 * @param context
	 *            : 当前上下文
	 * @return
	 */
	public static LoadingDialogSmall createDialog(Context context) {
		LoadingDialogSmall customProgressDialog = new LoadingDialogSmall(context, R.style.dialog_loading);
		customProgressDialog.setContentView(R.layout.progress_dialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Both the back key and a touch outside the content cancel the dialog.
		customProgressDialog.setCanceledOnTouchOutside(true);
		customProgressDialog.setCancelable(true);
		customProgressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		return customProgressDialog;
	}

	@Override
	public void show() {
		super.show();
		// Each call to show resizes the window to the full display width and height. It then
		// reloads the animation from R.anim.load and restarts it on the image.
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		getWindow().setAttributes(lp);
		// 获得ImageView中加载的动画对象
		loadingImage = (ImageView) findViewById(R.id.image);
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.load);
		loadingImage.setAnimation(animation);
		animation.startNow();
	}

	/**
	 * setMessage:设置加载提示文字. <br/>
	 * 
	 * @param strMessage
	 * @return
	 */
	public LoadingDialogSmall setMessage(String strMessage) {
		// The view is looked up on every call, and the method returns this for chaining. If the
		// layout has no msg view, the text is silently not set.
		tvMsg = (TextView) findViewById(R.id.msg);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return this;
	}

}
