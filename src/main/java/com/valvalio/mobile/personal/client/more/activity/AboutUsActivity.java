/*
 * Shows a two-page swipeable about screen with a row of indicator dots under it. onCreate sets the
 * title and back button, then init builds the page data, the dots and the page views in three
 * loops of two. The loops run in step, so item i, dot i and view i all belong to the same page. A
 * page-change listener keeps only the dot at the selected position highlighted.
 */
package com.valvalio.mobile.personal.client.more.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.more.adapter.AboutPagerAdatpter;
import com.valvalio.mobile.personal.client.more.model.About;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;

public class AboutUsActivity extends HDBaseActivity implements View.OnClickListener{
	
	private ViewPager viewpage;
	private AboutPagerAdatpter adapter;
	/**
	 * These three lists are filled by init and read by index, so they must always grow together,
	 * one entry per page.
	 */
	private ArrayList<About> items = new ArrayList<About>();
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<ImageView> dots = new ArrayList<ImageView>();
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        //为标题栏设置名字
        ((CommonTitleView) findViewById(R.id.title))
		.setTitle("关于我们");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		
		init();
		
    }
	
	private void init() {
		
		//绑定引导布局
		viewpage = (ViewPager) findViewById(R.id.about_viewpager);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
		
		//初始化about实体类
		for(int i = 0;i < 2;i ++) {
			About about = new About();

			if(i == 0) {
				about.icon = getResources().getDrawable(R.drawable.wewm);
				about.desc1 = getResources().getString(R.string.about_app);
				about.desc2 = getResources().getString(R.string.about_app_desc);
			}
			if(i == 1) {
				about.icon = getResources().getDrawable(R.drawable.gfwxh);
				about.desc1 = getResources().getString(R.string.about_weixin);
				about.desc2 = getResources().getString(R.string.about_weixin_desc);
			}
			items.add(about);
		}
		//初始化引导的点
		for(int i = 0;i < 2;i ++) {
			ImageView dot = new ImageView(this);
			// Only the first dot starts highlighted, which matches the setCurrentItem(0) call at
			// the end of init.
			if(i == 0) {
				dot.setImageResource(R.drawable.dot_c);
			}else {
				dot.setImageResource(R.drawable.dot);	
			}
			dot.setPadding(10, 10, 10, 10);
			dotLayout.addView(dot);
			dots.add(dot);
		}
		//初始化ViewPager视图
		for(int i = 0;i < 2;i ++) {
			// Each page is inflated without a parent and filled from items.get(i), so this loop
			// needs the first loop to have added both items.
			View v = LayoutInflater.from(this).inflate(R.layout.about_list_item, null);
			TextView desc1 = (TextView) v.findViewById(R.id.about_desc1);
			TextView desc2 = (TextView) v.findViewById(R.id.about_desc2);
			ImageView icon = (ImageView) v.findViewById(R.id.about_icon);
			desc1.setText(items.get(i).desc1);
			desc2.setText(items.get(i).desc2);
			icon.setImageDrawable(items.get(i).icon);
			views.add(v);
		}
		adapter = new AboutPagerAdatpter(this, views);
		viewpage.setAdapter(adapter);
		viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Every dot is reset on each selection, so moving from page 0 to page 1 turns dot
				// 0 plain and dot 1 highlighted.
				for (int i = 0; i < dots.size(); i++) {
					if (i == position) {
						//将点设置成亮的
						dots.get(i).setImageResource(R.drawable.dot_c);
					} else {
						dots.get(i).setImageResource(R.drawable.dot);
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewpage.setCurrentItem(0);
	}
	
	
	@Override
	public void onClick(View view) {

		// Only the title bar's back area is handled, and it closes the screen.
		switch (view.getId())  {
		  case R.id.title_left_linear:
	        		finish();
		        	break;
		} 
	}
}
