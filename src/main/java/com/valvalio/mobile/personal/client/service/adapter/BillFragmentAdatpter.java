/*
 * Supplies one BillQueryFragment per tab title to a ViewPager, setting on each the month string, a
 * compact date key and a flag, all taken from HDDateUtil.beforeMonths of the user's current date
 * at the page's position. The title list given to the constructor sets both the page titles and
 * the page count.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.service.fragments.BillQueryFragment;
import com.valvalio.mobile.personal.util.HDDateUtil;

import java.util.List;

public class BillFragmentAdatpter extends FragmentPagerAdapter {
	private List<String> titlelist;
	private List<Fragment> fragments;
	private boolean flag;

	public BillFragmentAdatpter(FragmentManager fm, List<String> titlelist, boolean flag) {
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
		// Only the first page gets flag true; the value passed to the constructor is overwritten
		// on every call.
		if (position==0) {
			flag=true;
		}else{
			flag=false;
		}
		// beforeMonths is evaluated twice per call; position must be a valid index into its
		// result, so titlelist must not hold more entries than it returns.
		String year = HDDateUtil.beforeMonths(HDApplication.user.currentDate).get(position).year;
		String month = HDDateUtil.beforeMonths(HDApplication.user.currentDate).get(position).month;

		// Drops the last character of the year and of the month and joins them, so a
		// five-character year and a three-character month give a key of 4 + 2 = 6 characters. An
		// empty year or month makes substring throw.
		String date = year.substring(0, year.length() - 1).concat(
				month.substring(0, month.length() - 1));

		BillQueryFragment f = BillQueryFragment.newInstance();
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
