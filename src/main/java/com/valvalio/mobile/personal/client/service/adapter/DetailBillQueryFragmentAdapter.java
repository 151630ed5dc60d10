/*
 * Supplies one DetailBillQueryFragment per tab title to a ViewPager, giving each the month string,
 * a compact date key and a flag derived from the entry at the same position in
 * HDDateUtil.beforeMonths of the user's current date. Page count and titles both come from the
 * list handed to the constructor.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.service.fragments.DetailBillQueryFragment;
import com.valvalio.mobile.personal.util.HDDateUtil;

import java.util.List;

public class DetailBillQueryFragmentAdapter extends FragmentPagerAdapter {

	private List<String> titlelist;
	private List<Fragment> fragments;
	private boolean flag;

	public DetailBillQueryFragmentAdapter(FragmentManager fm,	List<String> titlelist, boolean flag) {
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
		// Only position 0 gets flag true; whatever the constructor received is overwritten on each
		// call.
		if (position == 0) {
			flag = true;
		} else {
			flag = false;
		}
		// beforeMonths runs twice here, and position must index into its result, so the title list
		// must not be longer than that result.
		String year = HDDateUtil.beforeMonths(HDApplication.user.currentDate).get(position).year;
		String month = HDDateUtil.beforeMonths(HDApplication.user.currentDate).get(position).month;
		// Cuts the last character off year and month before joining them; a five-character year
		// plus a three-character month give a six-character key, and an empty string makes
		// substring throw.
		String date = year.substring(0, year.length() - 1).concat(month.substring(0, month.length() - 1));
		DetailBillQueryFragment f = DetailBillQueryFragment.newInstance();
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
