/*
 * Tests the detail bill query and ordered-offer screens, and also provides public static helpers
 * (launch, open, rows) that OfferChangeTest reuses. launch builds the main HDActivity, switches
 * its tab, finds the launcher grid entry by action and returns the Intent it starts. page moves
 * DetailBillQuery's ViewPager to a month and waits for that page's fragment view. rows waits until
 * a list's adapter has enough rows and turns each row into one string.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.HDActivity;
import com.valvalio.mobile.personal.client.common.model.LauncherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 详单查询 and 已订业务, from the service tab's query grid. */
@RunWith(RobolectricTestRunner.class)
public class DetailAndOfferTest extends TestSupport {

	/** Taps the entry of action on a grid of the main screen's tab and returns what it starts. */
	public static Intent launch(int tab, final int gridId, String action) {
		// A new main screen is built on each call; the tab is then switched through HDActivity's
		// static fragmentTabHost.
		final HDActivity main = Robolectric.buildActivity(HDActivity.class).setup().get();
		HDActivity.fragmentTabHost.setCurrentTab(tab);
		// The grid belongs to the tab's page, so it only appears after the tab switch has been
		// processed.
		idleUntil(() -> main.findViewById(gridId) != null);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(gridId);
		// Every entry whose action matches is clicked; if none matches, no click happens.
		for (int i = 0; i < grid.getCount(); i++) {
			if (action.equals(((LauncherInfo) grid.getItemAtPosition(i)).action)) {
				grid.performItemClick(null, i, i);
			}
		}
		return nextStarted(main);
	}

	/** The view of month page i of DetailBillQuery. */
	static View page(DetailBillQuery screen, int i) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
		// fragments.
		final String tag = "android:switcher:" + R.id.layout_pager + ":" + i;
		final FragmentManager fm = screen.getSupportFragmentManager();
		((ViewPager) screen.findViewById(R.id.layout_pager)).setCurrentItem(i);
		// setCurrentItem only schedules the page, so the test waits until its fragment and view
		// exist.
		idleUntil(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
		return fm.findFragmentByTag(tag).getView();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the list's rows (without a row's "&gt;" arrow), once it has at least n. */
	public static List<String> rows(final ListView list, final int n) {
		// Waits for at least n rows but returns all of them, so a caller that needs an exact count
		// asserts size itself.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A row's texts are joined with "|" and a trailing "|>" is dropped, e.g. "语音套餐38元|>"
			// becomes "语音套餐38元".
			out.add(String.join("|", texts(list.getAdapter().getView(i, null, list))).replaceAll("\\|>$", ""));
		}
		return out;
	}

	@Test
	public void detailQueryListsTheMonthsCallsSmsAndData() throws Exception {
		login("13800000001", "123456");
		Intent intent = launch(1, R.id.business_inquiry_grid, "detailquery");
		assertEquals(DetailBillQuery.class.getName(), intent.getComponent().getClassName());
		DetailBillQuery screen = open(DetailBillQuery.class, intent);
		// Page 1 is the month before the current one (see the cycles in
		// eachMonthPageCarriesItsOwnBillCycle); positions 0 to 2 of its kinds list open the call,
		// SMS and data detail screens.
		ListView kinds = (ListView) page(screen, 1).findViewById(R.id.record_list);
		Class<?>[] targets = { CallDetail.class, MsmDetailActivity.class, NetDetailActivity.class };
		String[] newest = { "被叫|13587654321|2026-02-18 14:42:18|312", "接收|18600001111|2026-02-18 14:42:18|0.00元",
				"4G|2026-02-18 14:42:18|83.20|0.00元" };
		for (int i = 0; i < 3; i++) {
			kinds.performItemClick(null, i, i);
			Intent next = nextStarted(screen);
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity detail = open((Class<Activity>) targets[i], next);
			List<String> rows = rows((ListView) detail.findViewById(R.id.record_list), 6);
			assertEquals(6, rows.size());
			// Rows are expected newest first, and all six fall in that month.
			assertEquals(newest[i], rows.get(0));
			for (String row : rows) {
				assertTrue(row, row.contains("2026-02-"));
			}
		}
	}

	@Test
	public void orderedOffersAreSplitIntoPlansAndProducts() throws Exception {
		login("13800000001", "123456");
		Intent intent = launch(1, R.id.business_inquiry_grid, "orderedoffer");
		OrderedOfferActivity screen = open(OrderedOfferActivity.class, intent);
		assertEquals("张三", ((TextView) screen.findViewById(R.id.username)).getText().toString());
		// Plans and packs go in offer_list and services in product_list; the empty notice stays
		// hidden because both have rows.
		assertEquals(Arrays.asList("语音套餐58元", "流量加油包20元300MB"), rows((ListView) screen.findViewById(R.id.offer_list), 2));
		assertEquals(Arrays.asList("来电显示", "国内漫游"), rows((ListView) screen.findViewById(R.id.product_list), 2));
		assertEquals(View.GONE, screen.findViewById(R.id.null_remind).getVisibility());
	}

	@Test
	public void eachMonthPageCarriesItsOwnBillCycle() throws Exception {
		login("13800000001", "123456");
		DetailBillQuery screen = open(DetailBillQuery.class, new Intent());
		// Pages run newest first. The description uses the month part, e.g. "202512".substring(4)
		// is "12", and tapping row 0 hands the full cycle on as "date".
		String[] cycles = { "202603", "202602", "202601", "202512", "202511", "202510" };
		for (int i = 0; i < 6; i++) {
			View page = page(screen, i);
			assertEquals("您" + cycles[i].substring(4) + "月份详单", texts(page.findViewById(R.id.record_desc)).get(0));
			((ListView) page.findViewById(R.id.record_list)).performItemClick(null, 0, 0);
			assertEquals(cycles[i], nextStarted(screen).getStringExtra("date"));
		}
	}

	@Test
	public void emptyMonthShowsTheNoticeAndAFailedQueryShowsNothing() throws Exception {
		login("13800000003", "111111");
		Class<?>[] targets = { CallDetail.class, MsmDetailActivity.class, NetDetailActivity.class };
		String[] notices = { "您本月暂无通话详单", "您本月暂无短彩信详单", "您本月暂无上网详单" };
		for (int i = 0; i < 3; i++) {
			@SuppressWarnings("unchecked")
			final Activity detail = open((Class<Activity>) targets[i], new Intent().putExtra("date", "202603"));
			idleUntil(() -> detail.findViewById(R.id.null_remind).getVisibility() == View.VISIBLE);
			assertEquals(notices[i], texts(detail.findViewById(R.id.null_remind_text)).get(0));
			assertNull(((ListView) detail.findViewById(R.id.record_list)).getAdapter());
		}
		// 会话失效：应答失败，既无列表也无“暂无”提示
		EveApplication.cookies.clear();
		final CallDetail lost = open(CallDetail.class, new Intent().putExtra("date", "202603"));
		// The loading dialog is taken right after the screen opens; its closing marks the end of
		// the failed reply.
		final Dialog loading = ShadowDialog.getLatestDialog();
		idleUntil(() -> !loading.isShowing());
		assertEquals(View.GONE, lost.findViewById(R.id.null_remind).getVisibility());
	}
}
