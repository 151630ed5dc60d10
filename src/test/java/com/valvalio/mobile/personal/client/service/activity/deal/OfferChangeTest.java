/*
 * Robolectric tests for the add-on pack (加油包) and plan-change screens, run against the test
 * server. Each test logs in, opens a list screen and reads its rows, then taps a row to get the
 * Intent for the detail screen. It opens that detail screen, presses the order button and checks
 * both the toast and the server's ordered-offer list. The list helpers launch, open and rows come
 * from DetailAndOfferTest, so a change to how they wait affects these tests too. Session cookies
 * in EveApplication.cookies and Robolectric's latest toast carry over between steps within a test.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

import static com.valvalio.mobile.personal.client.service.activity.query.DetailAndOfferTest.launch;
import static com.valvalio.mobile.personal.client.service.activity.query.DetailAndOfferTest.open;
import static com.valvalio.mobile.personal.client.service.activity.query.DetailAndOfferTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.service.activity.deal.addbagOrder.AddBagOrderDetailActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.offerChange.DataOfferChangeActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.offerChange.HodoEmploeOfferChange;
import com.valvalio.mobile.personal.client.service.activity.deal.offerChange.ImaginationOfferChange;
import com.valvalio.mobile.personal.client.service.activity.deal.offerChange.OfferChangeIndexActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.offerChange.OfferDetaiActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.offerChange.YYOfferChangeActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.offerChange.ZYCXOfferChangeActivity;
import com.valvalio.mobile.personal.client.service.activity.query.OfferChangeIndexActivity2;
import com.valvalio.mobile.personal.client.service.activity.query.OrderedOfferActivity;
import com.valvalio.mobile.personal.client.service.model.AddBag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 加油包订购 and 套餐变更. */
@RunWith(RobolectricTestRunner.class)
public class OfferChangeTest extends TestSupport {

	/**
	 * Full plan catalogue in list order; category screens are checked against slices of it, e.g.
	 * subList(3, 5) gives 流量套餐28元 and 流量套餐48元.
	 */
	private static final List<String> ALL_PLANS = Arrays.asList("语音套餐38元", "语音套餐58元", "语音套餐88元",
			"流量套餐28元", "流量套餐48元", "畅享套餐99元", "畅享套餐129元");

	/** Taps row i of the screen's list and returns the plan it hands to the detail screen. */
	static Intent tap(Activity screen, int listId, int i) {
		((ListView) screen.findViewById(listId)).performItemClick(null, i, i);
		// The position is passed as both position and id, so the screen gets the same row index
		// whichever one its listener reads.
		return nextStarted(screen);
	}

	static String crmId(Intent detail) {
		// Throws ClassCastException if the extra holds another Serializable type, and
		// NullPointerException if there is no "addBagVO" extra.
		return ((AddBag) detail.getSerializableExtra("addBagVO")).getCrmId();
	}

	static List<String> orderedIds(String phone) {
		// Keeps the server's order of offers, so the assertions compare exact lists, order
		// included.
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> o : server.orderedOffers(phone)) {
			ids.add((String) o.get("offerId"));
		}
		return ids;
	}

	static void clickAndWaitToast(Activity screen, final String toast) {
		screen.findViewById(R.id.addbag_orderdetail_btn).performClick();
		// Compares against the latest toast only, so an identical toast left over from an earlier
		// click would satisfy the wait at once; tests that expect the same text twice call
		// ShadowToast.reset() in between.
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addOnPackIsOrdered() throws Exception {
		// User 13800000003 already has plan 83001, the first 畅享 plan in
		// categoryScreensListTheirOwnCatalogue, so ordering a pack should add one id.
		login("13800000003", "111111");
		AddBagActivity list = open(AddBagActivity.class, launch(0, R.id.grid, "addbag"));
		final TextView ordered = (TextView) list.findViewById(R.id.addBagTvOrdername);
		// Row 0 is the description header and row 1 opens the ordered-business screen (checked two
		// lines below), so the packs start at row 2 and row 3 is the 20元 pack.
		assertEquals(Arrays.asList("加油包：当月流量不够时可订购，订购后当月有效。", "我的已订业务", "流量加油包10元100MB",
				"流量加油包20元300MB", "流量加油包30元500MB", "语音加油包10元100分钟"), rows((ListView) list.findViewById(R.id.addbgivr_list), 6));
		// The ordered-plan label is filled from a reply, so the test waits for it instead of
		// reading it at once.
		idleUntil(() -> "畅享套餐99元".equals(ordered.getText().toString()));
		assertEquals(OrderedOfferActivity.class.getName(), tap(list, R.id.addbgivr_list, 1).getComponent().getClassName());
		Intent intent = tap(list, R.id.addbgivr_list, 3);
		assertEquals(AddBagOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		AddBagOrderDetailActivity detail = open(AddBagOrderDetailActivity.class, intent);
		assertEquals("流量加油包20元300MB", texts(detail.findViewById(R.id.ordername)).get(0));
		assertEquals("20元", texts(detail.findViewById(R.id.fee)).get(0));
		clickAndWaitToast(detail, "加油包订购成功：流量加油包20元300MB");
		assertEquals(Arrays.asList("83001", "91002"), orderedIds("13800000003"));
	}

	@Test
	public void planIsChangedFromTheWholeCatalogue() throws Exception {
		login("13800000004", "222222");
		Intent intent = launch(0, R.id.grid, "changeoffer");
		HodoEmploeOfferChange list = open(HodoEmploeOfferChange.class, intent);
		// The whole-catalogue list has one header row, so rows waits for 8 rows: the header plus
		// seven plans. Position 4 is therefore ALL_PLANS[3], 流量套餐28元, whose crmId is 82001.
		List<String> rows = rows((ListView) list.findViewById(R.id.offerChange_yy_list), 8);
		assertEquals(ALL_PLANS, rows.subList(1, 8));
		Intent plan = tap(list, R.id.offerChange_yy_list, 4);
		assertEquals("82001", crmId(plan));
		OfferDetaiActivity detail = open(OfferDetaiActivity.class, plan);
		assertEquals("28元", texts(detail.findViewById(R.id.fee)).get(0));
		clickAndWaitToast(detail, "套餐变更成功，当前套餐：流量套餐28元");
		// Only the new id remains after the change, so a plan change replaces the old plan instead
		// of adding a second one.
		assertEquals(Arrays.asList("82001"), orderedIds("13800000004"));
	}

	@Test
	public void categoryScreensListTheirOwnCatalogue() throws Exception {
		login("13800000002", "654321");
		OfferChangeIndexActivity index = open(OfferChangeIndexActivity.class, new Intent());
		assertEquals(Arrays.asList("语音套餐", "流量套餐", "畅享套餐"), rows((ListView) index.findViewById(R.id.offerChange_list), 3));
		OfferChangeIndexActivity2 types = open(OfferChangeIndexActivity2.class, new Intent());
		assertEquals(Arrays.asList("语音套餐", "流量套餐", "畅享套餐"), rows((ListView) types.findViewById(R.id.record_list), 3));
		// Row 1 of the category index is 流量套餐 and hands on cordID "DATA"; the same list screen
		// opened with it shows only the two data plans after its header.
		Intent data = tap(index, R.id.offerChange_list, 1);
		assertEquals("DATA", data.getStringExtra("cordID"));
		HodoEmploeOfferChange byType = open(HodoEmploeOfferChange.class, data);
		assertEquals(ALL_PLANS.subList(3, 5), rows((ListView) byType.findViewById(R.id.offerChange_yy_list), 3).subList(1, 3));

		// screens, lists, headers, plans and first are parallel arrays: index i describes one
		// category screen.
		Class<?>[] screens = { YYOfferChangeActivity.class, DataOfferChangeActivity.class, ImaginationOfferChange.class,
				ZYCXOfferChangeActivity.class };
		int[] lists = { R.id.offerChange_yy_list, R.id.offerChange_data_list, R.id.offerChange_yy_list, R.id.offerChange_yy_list };
		String[] headers = { "语音套餐", "可选套餐", "畅想套餐", "畅享套餐99元" };
		// Each pair is a half-open range into ALL_PLANS. For {3, 5}, n = 2, so rows waits for 3
		// rows (header plus two plans) and compares rows 1 to 2 with ALL_PLANS[3..4].
		int[][] plans = { { 0, 3 }, { 3, 5 }, { 5, 7 }, { 5, 7 } };
		String[] first = { "81001", "82001", "83001", "83001" };
		// Only ZYCXOfferChangeActivity (i == 3) gets extras; its header row shows the passed offer
		// name, which headers[3] expects.
		Intent zycx = new Intent().putExtra("offerName", "畅享套餐99元").putExtra("condId", "CX");
		for (int i = 0; i < 4; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<Activity>) screens[i], i == 3 ? zycx : new Intent());
			int n = plans[i][1] - plans[i][0];
			List<String> rows = rows((ListView) screen.findViewById(lists[i]), n + 1);
			assertEquals(headers[i], rows.get(0));
			assertEquals(ALL_PLANS.subList(plans[i][0], plans[i][1]), rows.subList(1, n + 1));
			// Position 1 is the first plan under the header, so its crmId must be the first id of
			// that category.
			Intent plan = tap(screen, lists[i], 1);
			assertEquals(OfferDetaiActivity.class.getName(), plan.getComponent().getClassName());
			assertEquals(first[i], crmId(plan));
		}
	}

	@Test
	public void orderedPlanOrPackIsNotOrderedTwice() throws Exception {
		login("13800000001", "123456");
		// User 13800000001 already holds 语音套餐58元 (crm 81002), at row 2 of the voice list.
		YYOfferChangeActivity plans = open(YYOfferChangeActivity.class, new Intent());
		rows((ListView) plans.findViewById(R.id.offerChange_yy_list), 4);
		final OfferDetaiActivity current = open(OfferDetaiActivity.class, tap(plans, R.id.offerChange_yy_list, 2));
		// The button turns to 已订购 only after the detail screen's check returns. After that, the
		// click shows its toast without a server round trip, so the next assertion does not wait.
		idleUntil(() -> "已订购".equals(texts(current.findViewById(R.id.addbag_orderdetail_btn)).get(0)));
		current.findViewById(R.id.addbag_orderdetail_btn).performClick();
		assertEquals("该套餐已订购！", ShadowToast.getTextOfLatestToast());

		AddBagActivity bags = open(AddBagActivity.class, new Intent());
		rows((ListView) bags.findViewById(R.id.addbgivr_list), 6);
		// Row 3 is the 20元 pack (91002), which this user already holds, so ordering it is refused.
		AddBagOrderDetailActivity bag = open(AddBagOrderDetailActivity.class, tap(bags, R.id.addbgivr_list, 3));
		clickAndWaitToast(bag, "您已订购该加油包");
		// The ordered list is unchanged: neither refusal added an id.
		assertEquals(Arrays.asList("81002", "91002", "P001", "P002"), orderedIds("13800000001"));
	}

	@Test
	public void lostSessionShowsTheServersMessageAndChangesNothing() throws Exception {
		login("13800000002", "654321");
		AddBagActivity bags = open(AddBagActivity.class, new Intent());
		rows((ListView) bags.findViewById(R.id.addbgivr_list), 6);
		AddBagOrderDetailActivity bag = open(AddBagOrderDetailActivity.class, tap(bags, R.id.addbgivr_list, 2));
		YYOfferChangeActivity plans = open(YYOfferChangeActivity.class, new Intent());
		rows((ListView) plans.findViewById(R.id.offerChange_yy_list), 4);
		OfferDetaiActivity plan = open(OfferDetaiActivity.class, tap(plans, R.id.offerChange_yy_list, 1));
		// Cookies are cleared only after both detail screens have loaded with a valid session, so
		// just the two order requests go out without one.
		EveApplication.cookies.clear();
		clickAndWaitToast(bag, "登录已失效，请重新登录");
		// Both screens show the same message, so the toast is reset to make the second wait depend
		// on the second click.
		ShadowToast.reset();
		clickAndWaitToast(plan, "登录已失效，请重新登录");
		assertEquals(Arrays.asList("82001"), orderedIds("13800000002"));
	}

	@Test
	public void detailScreensWithoutAPlanSaySo() {
		// With no extras, both detail screens show the same not-found toast, worded for 加油包 even
		// on the plan screen.
		open(OfferDetaiActivity.class, new Intent());
		assertEquals("没有找到该加油包详情！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		AddBagOrderDetailActivity bag = open(AddBagOrderDetailActivity.class, new Intent());
		assertEquals("没有找到该加油包详情！", ShadowToast.getTextOfLatestToast());
		bag.findViewById(R.id.addbag_orderdetail_btn).performClick();
		// The reset above makes this count cover only the bag screen: its not-found toast, and
		// nothing from pressing the button afterwards.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
