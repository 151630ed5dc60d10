/*
 * Tests the home tab and the service tab of HDActivity against the test server. It covers the
 * picture pager's count, when the login bar shows, and which screen each grid cell starts, both
 * logged out and logged in. The class arrays list the expected screens for each grid in cell
 * order. tapAll clicks the cells one at a time and waits for each started intent before the next
 * tap. Tab and service-page switches idle the main looper so the fragment change is applied before
 * any grid is looked up by id.
 */
package com.valvalio.mobile.personal.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.AddBagActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.InternationDistanceActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.InternationRomaActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.NumberLossActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.offerChange.HodoEmploeOfferChange;
import com.valvalio.mobile.personal.client.service.activity.pay.MPayActivity;
import com.valvalio.mobile.personal.client.service.activity.query.BalanceActivity;
import com.valvalio.mobile.personal.client.service.activity.query.BillActivity;
import com.valvalio.mobile.personal.client.service.activity.query.DetailBillQuery;
import com.valvalio.mobile.personal.client.service.activity.query.OrderedOfferActivity;
import com.valvalio.mobile.personal.client.service.activity.query.RecordActivity;
import com.valvalio.mobile.personal.client.service.activity.query.RemainActivity;
import com.valvalio.mobile.personal.util.GridHeightUtil;
import com.valvalio.mobile.personal.util.ScrollGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** Home tab and the service tab's grids. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndServiceTest extends TestSupport {

	/**
	 * Expected targets of the home grid in cell order. Its length also sets how many cells the
	 * logged-out test taps.
	 */
	private static final Class<?>[] HOME = {RemainActivity.class, BalanceActivity.class, MPayActivity.class,
			BillActivity.class, HodoEmploeOfferChange.class, AddBagActivity.class};
	// "orderquery" opens RemainActivity as the first commit maps it (notes S1)
	private static final Class<?>[] BUSINESS = {RemainActivity.class, OrderedOfferActivity.class,
			DetailBillQuery.class, RemainActivity.class};
	/**
	 * Each array is compared whole with tapAll's result, so a grid must match in both cell count
	 * and order.
	 */
	private static final Class<?>[] CALLS = {RecordActivity.class, BalanceActivity.class, BillActivity.class};
	private static final Class<?>[] DEAL = {AddBagActivity.class, NumberLossActivity.class,
			InternationDistanceActivity.class, InternationRomaActivity.class, HodoEmploeOfferChange.class};
	private static final Class<?>[] PAY = {MPayActivity.class};

	/**
	 * Builds a fresh main screen and treats the picture pager getting an adapter as the sign that
	 * home has finished loading.
	 */
	private static HDActivity home() {
		HDActivity main = Robolectric.buildActivity(HDActivity.class).setup().get();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		idleUntil(() -> pager.getAdapter() != null);
		return main;
	}

	/** Taps each item of the grid and returns the screens that the taps start, in order. */
	private static List<String> tapAll(HDActivity main, int gridId) {
		// Cast to AdapterView because the ids passed in name grids of different classes.
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(gridId);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A freshly inflated cell stands in as the clicked view. Position and id are both the
			// index.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			// nextStarted removes the intent it returns, so each tap reads its own intent. A tap
			// that starts nothing fails after idleUntil's 15-second limit.
			opened.add(nextStarted(main).getComponent().getClassName());
		}
		return opened;
	}

	private static List<String> names(Class<?>... screens) {
		List<String> out = new ArrayList<String>();
		for (Class<?> c : screens) {
			out.add(c.getName());
		}
		return out;
	}

	/**
	 * The tab host is reached through a static field of HDActivity. Idling afterwards lets the
	 * tab's fragment attach before findViewById.
	 */
	private static void showTab(int tab) {
		HDActivity.fragmentTabHost.setCurrentTab(tab);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void showServicePage(HDActivity main, int tabId) {
		// Service pages are switched by clicking their tab view, as a user would, and not by
		// calling the screen directly.
		main.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homePagerShowsTheServersPictures() {
		HDActivity main = home();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	/** Leaving the home screen before its pictures arrive: the late reply is dropped. */
	@Test
	public void homeClosedBeforeThePicturesArrive() throws Exception {
		// the picture load waits behind this until the screen is gone
		CountDownLatch hold = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this blocked task keeps the picture load
		// that setup queues from running.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		// setup() queues the load behind the latch, and destroy() ends the activity before the
		// load can run.
		Robolectric.buildActivity(HDActivity.class).setup().destroy();
		hold.countDown();
		AtomicBoolean loaded = new AtomicBoolean();
		// This marker queues after the picture load on the serial executor. Once it has run, the
		// load is known to be finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true));
		idleUntil(loaded::get);
		// Delivers the load's late result to the destroyed screen. The test passes if nothing
		// throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginBarShowsOnlyWhileLoggedOut() throws Exception {
		HDActivity main = home();
		View bar = main.findViewById(R.id.login_lay);
		assertEquals(View.VISIBLE, bar.getVisibility());
		main.findViewById(R.id.btn_index_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		login("13800000001", "123456");
		// After login the test sends this broadcast action to the screen that is already open, and
		// idling delivers it.
		main.sendBroadcast(new Intent("com.valvalio.mobile.personal.login"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, bar.getVisibility());
		// A screen built while logged in starts with the bar already hidden.
		assertEquals(View.GONE, home().findViewById(R.id.login_lay).getVisibility());
	}

	@Test
	public void homeGridAsksLoggedOutUsersToLogIn() {
		HDActivity main = home();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.grid);
		for (int i = 0; i < HOME.length; i++) {
			// Reset before each tap so the toast checked belongs to this cell.
			ShadowToast.reset();
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		}
	}

	@Test
	public void homeGridOpensEachScreenWhenLoggedIn() throws Exception {
		login("13800000001", "123456");
		assertEquals(names(HOME), tapAll(home(), R.id.grid));
	}

	@Test
	public void serviceGridsOpenTheirScreens() throws Exception {
		login("13800000001", "123456");
		HDActivity main = home();
		showTab(1);
		// Tab 1 opens on the query page, which holds both the business and the calls grids.
		assertEquals(names(BUSINESS), tapAll(main, R.id.business_inquiry_grid));
		assertEquals(names(CALLS), tapAll(main, R.id.calls_inquiry_grid));
		showServicePage(main, R.id.service_tab_deal);
		assertEquals(names(DEAL), tapAll(main, R.id.deal_grid));
		showServicePage(main, R.id.service_tab_pay);
		assertEquals(names(PAY), tapAll(main, R.id.bill_grid));
	}

	// ---- rules the jobs rest on ----

	/** The grid height helper also measures a GridView of the app's own subclass: 4 items in 3 columns make 2 rows. */
	@Test
	public void gridHeightOfAGridViewSubclass() {
		ScrollGridView grid = new ScrollGridView(RuntimeEnvironment.getApplication(), null);
		grid.setNumColumns(3);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The height is computed, not taken from
		// these parameters.
		grid.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		grid.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, Arrays.asList("1", "2", "3", "4")));
		// 4 items in 3 columns give ceil(4/3) = 2 rows, so the expected height is twice one row.
		// This assumes no vertical spacing.
		GridHeightUtil.setViewHeightBasedOnChildren(grid);
		View row = grid.getAdapter().getView(0, null, grid);
		// measure(0, 0) passes UNSPECIFIED for both sides, so the cell takes its natural height.
		row.measure(0, 0);
		assertEquals(2 * row.getMeasuredHeight(), grid.getLayoutParams().height);
	}

	/** Logged out, every service grid item starts the login screen (no toast, unlike the home grid). */
	@Test
	public void serviceGridsAskLoggedOutUsersToLogIn() {
		HDActivity main = home();
		showTab(1);
		// Reset once before all taps, so the null check at the end proves no tap in any grid
		// raised a toast.
		ShadowToast.reset();
		List<String> logins = new ArrayList<String>();
		logins.addAll(tapAll(main, R.id.business_inquiry_grid));
		logins.addAll(tapAll(main, R.id.calls_inquiry_grid));
		showServicePage(main, R.id.service_tab_deal);
		logins.addAll(tapAll(main, R.id.deal_grid));
		showServicePage(main, R.id.service_tab_pay);
		logins.addAll(tapAll(main, R.id.bill_grid));
		// 4 + 3 + 5 + 1 = 13 taps, each of which must start LoginActivity.
		String[] expected = new String[BUSINESS.length + CALLS.length + DEAL.length + PAY.length];
		Arrays.fill(expected, LoginActivity.class.getName());
		assertEquals(Arrays.asList(expected), logins);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Leaving the service tab and coming back shows the page that was open, once, and it still works. */
	@Test
	public void servicePageSurvivesLeavingTheTab() throws Exception {
		login("13800000002", "654321");
		HDActivity main = home();
		showTab(1);
		showServicePage(main, R.id.service_tab_deal);
		// Tab 3 detaches the service page, so the deal grid is no longer in the view tree.
		showTab(3);
		assertNull(main.findViewById(R.id.deal_grid));
		showTab(1);
		// Coming back shows the deal page, not the default query page, so the business grid stays
		// absent.
		assertNull(main.findViewById(R.id.business_inquiry_grid));
		// tapAll walks the adapter's whole count, so the deal grid must hold exactly the five DEAL
		// cells. Duplicated cells would not match.
		assertEquals(names(DEAL), tapAll(main, R.id.deal_grid));
		showServicePage(main, R.id.service_tab_query);
		assertNull(main.findViewById(R.id.deal_grid));
		assertEquals(names(CALLS), tapAll(main, R.id.calls_inquiry_grid));
	}
}
