package com.valvalio.mobile.personal.client.service.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment: lazyLoad runs each time the page becomes visible in its ViewPager
 * (FragmentPagerAdapter calls setUserVisibleHint), once its view exists.
 */
public abstract class BaseFragment extends Fragment {

	/** True from onActivityCreated until onDestroyView: the view exists. */
	private boolean prepared;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && prepared) {
			lazyLoad();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prepared = true;
		// The page shown first gets its hint before its view is made.
		if (getUserVisibleHint()) {
			lazyLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		prepared = false;
	}

	protected abstract void lazyLoad();
}
