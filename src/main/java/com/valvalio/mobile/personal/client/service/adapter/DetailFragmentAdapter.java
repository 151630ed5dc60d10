/*
 * Supplies one RecordFragment per tab title to a ViewPager, setting on each the month string, a
 * compact date key and a flag taken from the entry at the same position in HDDateUtil.beforeMonths
 * of the user's current date. The title list from the constructor fixes how many pages exist and
 * what their tabs read.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.service.fragments.RecordFragment;
import com.valvalio.mobile.personal.util.HDDateUtil;
import com.valvalio.mobile.personal.util.model.YMDate;

import java.util.List;

public class DetailFragmentAdapter extends FragmentPagerAdapter {

	private List<String> titlelist;
	private List<Fragment> fragments;
	private boolean flag;

	public DetailFragmentAdapter(FragmentManager fm, List<String> titlelist, boolean flag) {
		super(fm);
		this.titlelist = titlelist;
		this.flag = flag;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titlelist.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 is the only page built with flag true; the constructor's value does not
		// survive the first call.
		if (position == 0) {
			flag = true;
		} else {
			flag = false;
		}
		// Both values come from the same position of beforeMonths, called twice; position must be
		// within its result or get throws.
		String year = ((YMDate) HDDateUtil.beforeMonths(HDApplication.user.currentDate).get(position)).year;
		String month = ((YMDate) HDDateUtil.beforeMonths(HDApplication.user.currentDate).get(position)).month;

		// Removes the last character from each of year and month and concatenates them, so 5 and 3
		// characters give a 6-character key; an empty string makes substring throw.
		String date = year.substring(0, year.length() - 1).concat(month.substring(0, month.length() - 1));

		RecordFragment f = RecordFragment.newInstance();
		f.setMon(month);
		f.setDate(date);
		f.setFlag(flag);

		return f;
	}

	@Override
	public int getCount() {
		return titlelist.size();
	}

}
