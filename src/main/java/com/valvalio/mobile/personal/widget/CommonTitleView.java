/*
 * Title bar view that inflates common_title_view into itself and lets callers set the title. Each
 * constructor stores the context, inflates the layout with this view as parent, then calls init to
 * find the title TextView and the left-side layout. init must run after inflation.
 */
package com.valvalio.mobile.personal.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;

/**
 * 
 * 类名:CommonTitleView <br>
 * 功能:通用标题栏<br>
 * 描述:CommonTitleView \n<br>
 */
public class CommonTitleView extends LinearLayout {

	private TextView titleView;

	private LinearLayout back;
	private View view;
	private Context mContext;

	public CommonTitleView(Context context) {
		super(context);
		mContext = context;
		// Inflating with a non-null parent attaches the layout and returns that parent, so view
		// refers to this title bar itself.
		view = getView(context, R.layout.common_title_view, this);
		init();
	}

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		view = getView(context, R.layout.common_title_view, this);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		view = getView(context, R.layout.common_title_view, this);
		init();
	}

	private void init() {
		titleView = (TextView) view
				.findViewById(R.id.main_title_TextView);
		back = (LinearLayout) view
				.findViewById(R.id.title_left_linear);
	}

	public void setTitle(Object o) {
		if (view != null && titleView != null) {
			// An Integer is treated as a string resource ID. Any other value must be a
			// CharSequence or null, or the cast throws.
			if (o instanceof Integer) {
				titleView.setText(((Integer) o).intValue());
			} else {
				titleView.setText((CharSequence) o);
			}
		}
	}

	public static View getView(Context context, int layoutID,
			ViewGroup layoutGroup) {
		return LayoutInflater.from(context).inflate(layoutID, layoutGroup);
	}
}
