/*
 * Builds the pages of a swipeable pager of payment records, one RecordFragment per title in the
 * given list. Each page takes its month from HDDateUtil.beforeMonths, applied to the logged-in
 * user's current date and indexed by page position. The page is then given that month, a compact
 * date string and a flag that is true only for the first page.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.service.fragments.RecordFragment;
import com.valvalio.mobile.personal.util.HDDateUtil;

import java.util.List;

/**
 * 缴费记录 fragment 分页适配器
 * 
 */
public class RecordFragmentAdatpter extends FragmentPagerAdapter {

  private List<Fragment> fragments;

  /**
   * Page titles. Their count is the page count, so beforeMonths must return at least this many
   * entries.
   */
  private List<String> titlelist;

  private boolean flag;

  public RecordFragmentAdatpter(FragmentManager fm, List<String> list, boolean flag) {
    super(fm);
    this.titlelist = list;
    this.flag = flag;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titlelist.get(position);
  }

  @Override
  public Fragment getItem(int position) {
    // The value passed to the constructor is overwritten on every call: only position 0 gets true.
    if (position == 0) {
      flag = true;
    }
    else {
      flag = false;
    }
    String year = HDDateUtil.beforeMonths(HDApplication.user.currentDate).get(position).year;
    String mon = HDDateUtil.beforeMonths(HDApplication.user.currentDate).get(position).month;
    // Builds the query date by dropping the last character of the year and of the month and
    // joining the rest, year first.
    String date = year.substring(0, year.length() - 1).concat(mon.substring(0, mon.length() - 1));
    RecordFragment f = RecordFragment.newInstance();
    f.setMon(mon);
    f.setDate(date);
    f.setFlag(flag);
    return f;
  }

  @Override
  public int getCount() {
    return titlelist.size();
  }
}
