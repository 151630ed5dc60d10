/*
 * Draws a scrolling strip of text tabs for a ViewPager. setViewPager registers this view as the
 * pager's page-change listener and builds one tab per adapter page; clicking a tab moves the
 * pager. When the pager reports a selected page, select marks that tab, colours it and scrolls the
 * strip to center it. The pager's adapter must be set before setViewPager, and
 * notifyDataSetChanged must run again when its pages change.
 */
package com.valvalio.mobile.personal.widget.pageIndicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;

/**
 * 分页标签条: one tab per page of a ViewPager, titled with the adapter's page title (up to two
 * lines). Clicking a tab shows its page; the tab of the page shown is selected and coloured.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabLayout;

	private ViewPager viewPager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		viewPager = view;
		// setOnPageChangeListener holds a single listener, so any other listener set on the pager
		// is replaced.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		viewPager.setCurrentItem(initialPosition);
		// select also runs here, so the colours match the start page even when setCurrentItem
		// reports no change.
		select(initialPosition);
	}

	/** Builds the tabs again from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		// 12dp in pixels: at density 2.0 that is 24px on the left and right and 12px on the top
		// and bottom.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setMaxLines(2);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// Width 0 and weight 1 give every tab an equal share of the strip's width.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		select(viewPager.getCurrentItem());
		requestLayout();
	}

	private void select(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(
					i == position ? R.color.appui_tab_text_selected : R.color.appui_tab_text));
		}
		// The guard skips the scroll when no tab exists at that position, as with an empty
		// adapter.
		if (position < tabLayout.getChildCount()) {
			final View tab = tabLayout.getChildAt(position);
			// Posted so that the scroll runs after layout, when tab widths are known. The offset
			// centers the tab: left 300, strip 400 and tab 100 give 300 - 150 = 150.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
