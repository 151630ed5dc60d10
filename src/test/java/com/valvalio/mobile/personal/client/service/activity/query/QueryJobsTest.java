/*
 * Tests the query screens (balance, remaining allowance, monthly bills, recharge records) against
 * the test server, and the rules for an expired session and other server errors. The helpers read
 * a TextView's text and flatten every row's texts into one list without row boundaries; unlike
 * DetailAndOfferTest.rows, nothing is joined. A month page is reached by clicking its tab in the
 * indicator and waiting until its description is filled. Several tests log in as another user
 * after screens are built, so replies that come later belong to the new session.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.service.activity.pay.MPayActivity;
import com.valvalio.mobile.personal.client.service.fragments.BillFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The query jobs: balance, remaining allowance, monthly bills, recharge history. */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest extends TestSupport {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts of every row of a list, row after row. */
	private static List<String> rows(ListView list) {
		// The adapter must already be set, or getCount throws NullPointerException. A row with
		// four TextViews adds four entries, so callers compare one flat list.
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.addAll(texts(adapter.getView(i, null, list)));
		}
		return out;
	}

	/** The view of month page i of a Bill/Record screen, after tapping its tab and waiting for its load. */
	private static View monthPage(FragmentActivity a, int i) {
		// The indicator's first child holds the tab views; clicking tab i selects page i.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(i).performClick();
		final String tag = "android:switcher:" + R.id.layout_pager + ":" + i;
		// A one-slot array lets the lambda keep the fragment it found.
		final Fragment[] page = new Fragment[1];
		idleUntil(() -> (page[0] = a.getSupportFragmentManager().findFragmentByTag(tag)) != null
				&& page[0].getView() != null && text(page[0].getView(), R.id.record_desc).length() > 0);
		return page[0].getView();
	}

	@Test
	public void balanceShowsTheServersBalance() throws Exception {
		login("13800000001", "123456");
		BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		// The balance field stays empty until the reply arrives.
		idleUntil(() -> text(a, R.id.balance).length() > 0);
		assertEquals(server.balance("13800000001") + "元", text(a, R.id.balance));
		assertEquals("83.00元", text(a, R.id.costFee));
		assertEquals("张三", text(a, R.id.username));
		assertEquals("13800000001", text(a, R.id.phone));
		a.findViewById(R.id.btn_balance_pay).performClick();
		assertEquals(MPayActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void remainListsVoiceSmsAndData() throws Exception {
		login("13800000001", "123456");
		RemainActivity a = Robolectric.buildActivity(RemainActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.detail_list);
		// Each row holds four texts: kind, total, remaining and the used share. For data: 500 MB
		// plan plus 300 MB pack is 800 MB; 443.5 MB remaining means 356.5 MB used, and 356.5 / 800
		// = 44.6%, shown rounded as 45%.
		idleUntil(() -> list.getAdapter().getCount() == 3);
		// plan 58 (500 min, 100 SMS, 500 MB) + bag 300 MB, less what the seed has used
		assertEquals(Arrays.asList("语音", "(总量:500分钟", "剩余:320分钟)", "36%",
				"短信", "(总量:100条", "剩余:77条)", "23%",
				"数据流量", "(总量:800MB", "剩余:443.5MB)", "45%"), rows(list));
	}

	@Test
	public void billShowsSixMonthsAndEachMonthsBill() throws Exception {
		login("13800000001", "123456");
		BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
		// Six tabs, newest first, each showing month and year on two lines.
		assertEquals(Arrays.asList("03月\n2026年", "02月\n2026年", "01月\n2026年", "12月\n2025年", "11月\n2025年",
				"10月\n2025年"), texts(a.findViewById(R.id.indicator)));
		View now = monthPage(a, 0);
		// The current month shows a real-time bill and earlier months show a total: 58 + 5 + 20 =
		// 83.00, and for December 58 + 5 + 6.30 = 69.30.
		assertEquals("您03月实时账单:", text(now, R.id.record_desc));
		assertEquals("83.00元", text(now, R.id.tota_fee));
		assertEquals(Arrays.asList("语音套餐58元", "58.00元", "来电显示", "5.00元", "流量加油包20元300MB", "20.00元"),
				rows((ListView) now.findViewById(R.id.record_list)));
		View december = monthPage(a, 3);
		assertEquals("您12月总消费:", text(december, R.id.record_desc));
		assertEquals("69.30元", text(december, R.id.tota_fee));
		assertEquals(Arrays.asList("语音套餐58元", "58.00元", "来电显示", "5.00元", "超出套餐通话费", "6.30元"),
				rows((ListView) december.findViewById(R.id.record_list)));
	}

	@Test
	public void recordListsEachMonthsPayments() throws Exception {
		login("13800000001", "123456");
		RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
		assertEquals(6, texts(a.findViewById(R.id.indicator)).size());
		// The current month has no recharge, while February and December each have one record of
		// three texts: time, channel and amount.
		assertEquals("您03月无充值记录", text(monthPage(a, 0), R.id.record_desc));
		View february = monthPage(a, 1);
		assertEquals("您02月份的充值记录如下", text(february, R.id.record_desc));
		assertEquals(Arrays.asList("2026-02-09 10:14:00", "充值卡", "100.00元"),
				rows((ListView) february.findViewById(R.id.record_list)));
		View december = monthPage(a, 3);
		assertEquals(Arrays.asList("2025-12-07 10:12:00", "银联", "30.00元"),
				rows((ListView) december.findViewById(R.id.record_list)));
	}

	/** A month page shown again loads anew; an empty reply (here another user's) empties its list. */
	@Test
	public void monthPageShownAgainShowsTheNewReply() throws Exception {
		login("13800000001", "123456");
		BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
		View february = monthPage(record, 1);
		List<ListView> lists = new ArrayList<ListView>();
		lists.add((ListView) monthPage(bill, 0).findViewById(R.id.record_list));
		lists.add((ListView) monthPage(bill, 1).findViewById(R.id.record_list));
		lists.add((ListView) february.findViewById(R.id.record_list));
		// A standalone BillFragment for 202602 is added without a container; the test waits until
		// its list has 4 rows for user 13800000001.
		BillFragment payments = BillFragment.newInstance();
		payments.setDate("202602");
		record.getSupportFragmentManager().beginTransaction().add(payments, null).commit();
		idleUntil(() -> payments.getView() != null && ((ListView) payments.getView().findViewById(R.id.bill_list)).getCount() == 4);
		lists.add((ListView) payments.getView().findViewById(R.id.bill_list));
		// From here on the replies are for 13800000004, which come back empty, so all four cached
		// lists must empty once their pages load again.
		login("13800000004", "222222");
		for (int i = 0; i < 2; i++) {
			monthPage(bill, i);
			monthPage(record, i);
		}
		// The standalone fragment has no tab to click, so setUserVisibleHint(true) is what makes
		// it load again here.
		payments.setUserVisibleHint(true);
		for (ListView list : lists) {
			idleUntil(() -> list.getCount() == 0);
		}
		assertEquals("您02月无充值记录", text(february, R.id.record_desc));
	}

	/** Leaving the bill screen before its months have answered ends quietly. */
	@Test
	public void billScreenLeftBeforeTheReplyEndsQuietly() throws Exception {
		login("13800000001", "123456");
		List<Runnable> queries = new ArrayList<Runnable>();
		// AsyncTask work is collected instead of run, so the queries can be held back until the
		// screen is gone.
		ShadowPausedAsyncTask.overrideExecutor(queries::add);
		ActivityController<BillActivity> bill = Robolectric.buildActivity(BillActivity.class).setup();
		((ViewGroup) ((ViewGroup) bill.get().findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
		bill.pause().stop().destroy();
		// Two queries are held: one for the first month page and one for the tab clicked above.
		assertEquals(2, queries.size());
		// The held queries run only after destroy, and the main looper is idled so their results
		// reach the destroyed screen; the test passes if nothing throws.
		queries.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- rules the jobs rest on ----

	/** An expired session (errCode 12234) on any query screen logs the user out and opens the login screen. */
	@Test
	public void expiredSessionSendsEveryQueryScreenToLogin() throws Exception {
		for (Class<? extends FragmentActivity> screen : Arrays.asList(BalanceActivity.class, RemainActivity.class,
				BillActivity.class, RecordActivity.class)) {
			// A fresh login each time, then the cookies are cleared so the first query of that
			// screen is rejected as an expired session.
			login("13800000003", "111111");
			EveApplication.cookies.clear();
			// The toast is reset so one screen's message cannot satisfy the check for the next.
			ShadowToast.reset();
			FragmentActivity a = Robolectric.buildActivity(screen).setup().get();
			assertEquals(screen.getSimpleName(), LoginActivity.class.getName(),
					nextStarted(a).getComponent().getClassName());
			assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
			assertNull(HDApplication.user);
		}
	}

	/** Other server errors are shown, and the user stays logged in. */
	@Test
	public void serverErrorIsShownWithoutLoggingOut() throws Exception {
		// login returns the user object; setting its phoneNum to a number the server does not
		// serve makes the query fail with an error other than an expired session.
		login("13800000003", "111111").phoneNum = "13899999999";
		BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("非本网用户", ShadowToast.getTextOfLatestToast());
		assertNotNull(HDApplication.user);
		assertNull(shadowOf(a).getNextStartedActivity());
		// On that error the balance field stays empty and no other screen starts.
		assertEquals("", text(a, R.id.balance));
	}

	/** A used-up allowance shows a full bar; the bar is the used share, rounded. */
	@Test
	public void remainBarShowsTheUsedShare() throws Exception {
		// For user 13800000002, SMS has a total of 0 and shows 100%, so a zero allowance counts as
		// used up. Data is 1024 of 2048 MB used, i.e. 50%.
		login("13800000002", "654321");
		RemainActivity a = Robolectric.buildActivity(RemainActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.detail_list);
		idleUntil(() -> list.getAdapter().getCount() == 3);
		// plan 28: 100 min, no SMS, 2048 MB; used 35 min and 1024 MB
		assertEquals(Arrays.asList("语音", "(总量:100分钟", "剩余:65分钟)", "35%",
				"短信", "(总量:0条", "剩余:0条)", "100%",
				"数据流量", "(总量:2048MB", "剩余:1024MB)", "50%"), rows(list));
	}
}
