package com.valvalio.mobile.personal.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 底部标签: a TabHost whose tabs show support Fragments in a container of the activity
 * (support-v4 r7 has no FragmentTabHost). The layout holds android:id/tabs and
 * android:id/tabcontent as any TabHost; the fragments go into the container given to setup.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

	private Context context;

	private FragmentManager fragmentManager;

	private int containerId;

	private TabHost.OnTabChangeListener onTabChangeListener;

	private TabInfo lastTab;

	static final class TabInfo {
		String tag;
		Class<?> clss;
		Bundle args;
		Fragment fragment;
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		super.setOnTabChangedListener(this);
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		onTabChangeListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// The tab's own content is an empty view; the fragment is shown in the container.
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		TabInfo info = new TabInfo();
		info.tag = tabSpec.getTag();
		info.clss = clss;
		info.args = args;
		// A fragment restored with the activity is detached until its tab is shown.
		info.fragment = fragmentManager.findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			fragmentManager.beginTransaction().detach(info.fragment).commit();
		}
		tabs.add(info);
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shows the current tab if no tab change has shown it yet.
		showTab(getCurrentTabTag());
	}

	/**
	 * Shows the fragment of the tab tagged tabId, then tells the listener set by
	 * setOnTabChangedListener.
	 */
	@Override
	public void onTabChanged(String tabId) {
		showTab(tabId);
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(tabId);
		}
	}

	/** Attaches the fragment of the tab tagged tabId into the container in place of the last one. */
	private void showTab(String tabId) {
		TabInfo newTab = null;
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		if (newTab != null && newTab != lastTab) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (lastTab != null && lastTab.fragment != null) {
				ft.detach(lastTab.fragment);
			}
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
				ft.add(containerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			lastTab = newTab;
			ft.commit();
		}
	}
}
