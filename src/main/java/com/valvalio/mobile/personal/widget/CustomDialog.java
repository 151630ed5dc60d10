/*
 * Dialog with a title, two text blocks, either one button or a pair of buttons, and a close image;
 * each part appears only when its setter is called. onCreate inflates custom_dialog, sizes the
 * window and looks up all the views, so the setters need the dialog to be created first, for
 * example by show(). Before that, their view fields are still null. A click on any control
 * dismisses the dialog, then calls the matching CustomDialogListener if one was given.
 */
package com.valvalio.mobile.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;

/**
 * 类名:CustomDialog <br>
 * 功能:自定义dialog<br>
 * 描述:CustomDialog<br>
 */

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {
	private CustomDialogListener buttonOneClick;
	private CustomDialogListener buttonSecondClick;
	private CustomDialogListener singleClick;

	private LinearLayout layout;
	private TextView button1, button2, title_message, single_btn;
	private TextView dialog_content1, dialog_content2;
	private ImageView del_img;
	private RelativeLayout singleLay;
	private LinearLayout doubleLay;
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_dialog);
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is 80% of the display width. On a 1080-pixel-wide display, lp.width is
		// (int)(1080*0.8) = 864.
		lp.width = (int) (display.getWidth()*0.8);
		getWindow().setAttributes(lp);

		title_message = (TextView) findViewById(R.id.dialog_title);
		dialog_content1 = (TextView) findViewById(R.id.dialog_content1);
		dialog_content2 = (TextView) findViewById(R.id.dialog_content2);
		del_img = (ImageView) findViewById(R.id.del_img);
		button1 = (TextView) findViewById(R.id.dialog_button1);
		button2 = (TextView) findViewById(R.id.dialog_button2);
		single_btn = (TextView) findViewById(R.id.dialog_single);
		layout = (LinearLayout) findViewById(R.id.layout);
		doubleLay = (LinearLayout) findViewById(R.id.double_lay);
		singleLay = (RelativeLayout) findViewById(R.id.single_lay);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		single_btn.setOnClickListener(this);
		del_img.setOnClickListener(this);
		
		// A transparent window background means only the layout's own background is drawn.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void addView(View view) {
		// Replaces whatever the container held, so only the last view passed is shown.
		layout.removeAllViews();
		layout.addView(view);
		layout.setVisibility(View.VISIBLE);
	}
	
	public void setSingleButton(String singleName,CustomDialogListener singleClick) {
		this.singleClick = singleClick;
		singleLay.setVisibility(View.VISIBLE);
		single_btn.setText(singleName);
		single_btn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	 * setTitleMessage:(设置提示的主体标题). <br/> 
	 *
	 * @param title
	 */
	public void setTitleMessage(String title){
		// Only null skips the title, so an empty string still shows the bold title. The content
		// setters below also skip empty text.
		if(title != null){
			title_message.setVisibility(View.VISIBLE);
			title_message.setText(title);
			title_message.getPaint().setFakeBoldText(true);
		}
	}
	
	/**
	 * 
	 * setDialogContent1:(设置第一块内容). <br/> 
	 *
	 * @param content
	 */
	public void setDialogContent1(String content){
		if(!TextUtils.isEmpty(content)){
			dialog_content1.setVisibility(View.VISIBLE);
			dialog_content1.setText(content);
		}
	}
	
	/**
	 * 
	 * setDialogContent2:(设置第二块内容). <br/> 
	 *
	 * @param content
	 */
	public void setDialogContent2(String content){
		if(!TextUtils.isEmpty(content)){
			dialog_content2.setVisibility(View.VISIBLE);
			dialog_content2.setText(content);
		}
	}

	public void setButtonOneClick(String button1Name, CustomDialogListener cClick1) {
		buttonOneClick = cClick1;
		// Only this setter changes the visibility of the two-button row; setButtonSecondClick
		// shows just its own button.
		doubleLay.setVisibility(View.VISIBLE);
		button1.setText(button1Name);
		button1.setVisibility(View.VISIBLE);
	}

	public void setButtonSecondClick(String button2Name, CustomDialogListener cClick2) {
		buttonSecondClick = cClick2;
		button2.setText(button2Name);
		button2.setVisibility(View.VISIBLE);
	}

	public CustomDialogListener getButtonOneClick() {
		return buttonOneClick;
	}

	public CustomDialogListener getButtonSecondClick() {
		return buttonSecondClick;
	}
	public CustomDialogListener getSingleClick(){
		return singleClick;
	}
	@Override
	public void onClick(View v) {
		// Every branch dismisses before calling its listener, so the dialog is already dismissed
		// when a listener runs. The close image calls no listener at all.
		switch (v.getId()) {
		case R.id.del_img:
			dismiss();
			break;
		case R.id.dialog_single:
			dismiss();
			if(getSingleClick() != null){
				singleClick.onClick();
			}
			break;	
		case R.id.dialog_button2:

			dismiss();
			if (getButtonSecondClick() != null)
				buttonSecondClick.onClick();
			break;
		case R.id.dialog_button1:

			dismiss();
			if (getButtonOneClick() != null)
				buttonOneClick.onClick();
			break;
		}
	}

	/**
	 * Callback for the dialog's buttons. It takes no arguments, so a listener knows which button
	 * fired only from the setter it was passed to.
	 */
	public interface CustomDialogListener {
		void onClick();
	}
}
