/*
 * Image view for a message list item that fills the parent's width and loads the picture at the
 * given URL asynchronously through AsyncImageLoader.
 */
package com.valvalio.mobile.personal.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvalio.mobile.eve.util.AsyncImageLoader;
import com.valvalio.mobile.personal.R;

/**
 * 消息列表中带图片内容布局
 *
 */
public class MessageImageLayout extends ImageView {

	private String url;

	/**
	 * @param context
	 * @param url
	 */
	public MessageImageLayout(Context context, String url) {
		super(context);
		this.url = url;
		initView();
	}

	
	private void initView() {
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setScaleType(ScaleType.FIT_XY);

		// default_ad is passed for all three drawable arguments. The URL was set by the
		// constructor before initView runs.
		AsyncImageLoader.displayImage(url, this, R.drawable.default_ad,
				R.drawable.default_ad, R.drawable.default_ad);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

}
