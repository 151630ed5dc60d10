/*
 * Robolectric tests that start the deal screens directly and check what reaches the fake server.
 * The screens cover number loss, long distance, roaming, SIM activation, flow transfer, flow
 * buyback and the personal menu. There are two ways to expect a message. refused resets the toast
 * record, clicks and reads the toast at once, so only a screen's synchronous field checks can pass
 * it. toastIs waits for a toast that arrives after a server answer. Users come from login() and
 * the static HDApplication.user. Clearing EveApplication.cookies is how an expired session is
 * produced. Successful orders are checked by opening the intent each screen starts next and by the
 * server's state.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.common.model.User;
import com.valvalio.mobile.personal.client.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Deal jobs started directly: number loss, long distance, roaming, SIM activation, flow transfer and buyback, menu. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest extends TestSupport {

	/**
	 * Builds the screen with no intent, the way the deal menu would start it.
	 */
	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/**
	 * Asserts the intent targets c before building from it, so an unexpected next screen fails
	 * with a clear class-name mismatch.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Use this for messages that depend on a server reply. refused reads immediately and would
	 * miss them.
	 */
	private static void toastIs(final String s) {
		idleUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks and expects the message shown at once by the screen's own checks. */
	private static void refused(Activity a, int button, String message) {
		// Resetting first means a toast from an earlier step can't satisfy the assertion. Reading
		// right after the click, without idling, means the message came from the screen's own
		// checks.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * flowRemainNum is read from the server's free-resource record as a double. Screens show its
	 * integer part followed by "M".
	 */
	private static double flow(String phone) {
		return Double.parseDouble(server.freeResource(phone).get("flowRemainNum").toString());
	}

	/** Picks a date in the screen's date picker, as the user does. */
	private static void pickDate(Activity a, int field, int y, int m, int d, String shown) {
		a.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(y, m, d);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shown.equals(text(a, field)));
	}

	private static List<String> dialogTexts() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void numberLossIsReportedAndCancelled() throws Exception {
		login("13800000001", "123456");
		NumberLossActivity a = open(NumberLossActivity.class);
		// Waits for the status query to set the button label, so the first click acts on a known
		// state.
		idleUntil(() -> "办理挂失".equals(text(a, R.id.numberloss)));
		a.findViewById(R.id.numberloss).performClick();
		toastIs("成功办理挂失！");
		assertEquals("取消挂失", text(a, R.id.numberloss));
		// The server's loss status is "1" after reporting the loss and "3" after cancelling it.
		assertEquals("1", server.lossStatus("13800000001"));
		a.findViewById(R.id.numberloss).performClick();
		toastIs("成功取消挂失！");
		assertEquals("办理挂失", text(a, R.id.numberloss));
		assertEquals("3", server.lossStatus("13800000001"));
	}

	@Test
	public void longDistanceIsOrderedAndCancelled() throws Exception {
		login("13800000001", "123456");
		InternationDistanceActivity a = open(InternationDistanceActivity.class);
		pickDate(a, R.id.internation_end_time, 2030, 2, 7, "2030-03-07");
		a.findViewById(R.id.internation_immediately_apply).performClick();
		toastIs("业务变更成功");
		assertTrue(server.longDistance("13800000001"));
		// After success the screen starts itself again. The new copy shows the cancel label and
		// hides the distance field.
		InternationDistanceActivity b = open(InternationDistanceActivity.class, nextStarted(a));
		idleUntil(() -> "取消订购".equals(text(b, R.id.internation_immediately_apply)));
		assertEquals(View.GONE, b.findViewById(R.id.distance).getVisibility());
		b.findViewById(R.id.internation_immediately_apply).performClick();
		// Cancelling is awaited on the server side, and the screen restarts itself once more,
		// which open asserts.
		idleUntil(() -> !server.longDistance("13800000001"));
		open(InternationDistanceActivity.class, nextStarted(b));
	}

	@Test
	public void roamingIsOrderedAndCancelled() throws Exception {
		login("13800000001", "123456");
		InternationRomaActivity a = open(InternationRomaActivity.class);
		pickDate(a, R.id.roam_end_time, 2031, 10, 3, "2031-11-03");
		a.findViewById(R.id.roam_immediately_apply).performClick();
		toastIs("业务变更成功");
		assertTrue(server.roaming("13800000001"));
		InternationRomaActivity b = open(InternationRomaActivity.class, nextStarted(a));
		idleUntil(() -> "取消订购".equals(text(b, R.id.roam_immediately_apply)));
		assertEquals(View.GONE, b.findViewById(R.id.internation_roma).getVisibility());
		b.findViewById(R.id.roam_immediately_apply).performClick();
		idleUntil(() -> !server.roaming("13800000001"));
		open(InternationRomaActivity.class, nextStarted(b));
	}

	@Test
	public void simIsActivatedOnce() {
		// No login here: activation works for anyone who enters a number and an ID.
		ActivateSIMActivity a = open(ActivateSIMActivity.class);
		type(a, R.id.activate_phone, "13800000002");
		type(a, R.id.activate_card, "320102198506154322");
		a.findViewById(R.id.btn_activate_confirm).performClick();
		// Confirming shows the SIM number available to activate, hides the input fields and
		// relabels the button 激活.
		idleUntil(() -> "89860012345678901234".equals(text(a, R.id.avaiable_sim)));
		assertEquals(View.GONE, a.findViewById(R.id.edit_lay).getVisibility());
		assertEquals("激活", text(a, R.id.btn_activate_confirm));
		a.findViewById(R.id.btn_activate_confirm).performClick();
		assertTrue(dialogTexts().contains("请确认是否激活新卡？"));
		// dialog_button1 confirms. This opens the result screen, finishes this one and marks the
		// SIM active on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		SIMResultActivity r = open(SIMResultActivity.class, nextStarted(a));
		assertTrue(a.isFinishing());
		assertTrue(server.simActive("13800000002"));
		assertEquals("激活成功", text(r, R.id.pay_result_desc));

		// A second attempt finds no SIM to activate, and the confirm button is hidden.
		ActivateSIMActivity again = open(ActivateSIMActivity.class);
		type(again, R.id.activate_phone, "13800000002");
		type(again, R.id.activate_card, "320102198506154322");
		again.findViewById(R.id.btn_activate_confirm).performClick();
		idleUntil(() -> "暂无可以激活的SIM卡号".equals(text(again, R.id.avaiable_sim)));
		assertEquals(View.GONE, again.findViewById(R.id.btn_activate_confirm).getVisibility());
	}

	@Test
	public void flowMovesBetweenNumbers() throws Exception {
		login("13800000002", "654321");
		// Both balances are read before the transfer, so the change can be checked as minus and
		// plus 20.
		double from = flow("13800000002"), to = flow("13800000001");
		TransferFlowActivity a = open(TransferFlowActivity.class);
		// (int) drops the fraction, matching how the screen shows the available amount.
		idleUntil(() -> ((int) from + "M").equals(text(a, R.id.transfer_available_num)));
		type(a, R.id.transfer_num, "20");
		type(a, R.id.transfer_phone, "13800000001");
		a.findViewById(R.id.btn_transfer_pay).performClick();
		toastIs("流量转赠成功");
		assertTrue(a.isFinishing());
		// The 0.001 tolerance absorbs rounding in the double values.
		assertEquals(from - 20, flow("13800000002"), 0.001);
		assertEquals(to + 20, flow("13800000001"), 0.001);
	}

	@Test
	public void flowIsBoughtBack() throws Exception {
		login("13800000004", "222222");
		BigDecimal balance = new BigDecimal(server.balance("13800000004"));
		double left = flow("13800000004");
		BuyBackFlowActivity a = open(BuyBackFlowActivity.class);
		idleUntil(() -> ((int) left + "M").equals(text(a, R.id.buyback_available_num)));
		type(a, R.id.buyback_edit, "100");
		// Typing 100 M shows 5.0￥ at once, before any click. The balance later grows by exactly 5.
		assertEquals("5.0￥", text(a, R.id.buyback_money));
		a.findViewById(R.id.btn_buyback_pay).performClick();
		toastIs("流量回购成功");
		assertTrue(a.isFinishing());
		// BigDecimal compareTo ignores scale, so "5" and "5.00" compare as equal.
		assertEquals(0, balance.add(new BigDecimal("5")).compareTo(new BigDecimal(server.balance("13800000004"))));
		assertEquals(left - 100, flow("13800000004"), 0.001);
	}

	@Test
	public void personalMenuListsTheServerMenu() throws Exception {
		login("13800000001", "123456");
		MenuInfoActivity a = open(MenuInfoActivity.class);
		ListView list = (ListView) a.findViewById(R.id.menu_listview);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals("张三", text(a, R.id.user_name));
		// The header shows the main offer, and the list below it leaves that offer out.
		assertEquals("语音套餐58元", text(a, R.id.i_free));
		List<String> rows = new ArrayList<String>(), expected = new ArrayList<String>();
		// Each row is rendered with a null convertView so all its texts can be collected in list
		// order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		// Expected rows follow the server's order, skipping the header offer, as id then name for
		// each.
		for (Map<String, Object> o : server.orderedOffers("13800000001")) {
			if (!"语音套餐58元".equals(o.get("offerName"))) {
				expected.add((String) o.get("offerId"));
				expected.add((String) o.get("offerName"));
			}
		}
		assertEquals(expected, rows);
	}

	@Test
	public void lossButtonFollowsTheServerStatus() throws Exception {
		login("13800000003", "111111");
		NumberLossActivity lost = open(NumberLossActivity.class);
		// Account 13800000003 already has a loss reported, so its button starts as cancel.
		idleUntil(() -> "取消挂失".equals(text(lost, R.id.numberloss)));

		login("13800000004", "222222");
		NumberLossActivity stopped = open(NumberLossActivity.class);
		// Account 13800000004 is stopped. Loading relabels the button and shows the message,
		// clicking repeats it at once, and the status stays "4".
		idleUntil(() -> "已停机不能办理挂失".equals(text(stopped, R.id.numberloss)));
		assertEquals("您的电话已停机，暂不能办理挂失业务！", ShadowToast.getTextOfLatestToast());
		refused(stopped, R.id.numberloss, "您的电话已停机，暂不能办理挂失业务！");
		assertEquals("4", server.lossStatus("13800000004"));
	}

	@Test
	public void orderingWithoutAnExpiryDateIsRefused() throws Exception {
		login("13800000004", "222222");
		InternationDistanceActivity d = open(InternationDistanceActivity.class);
		// With no date picked, both screens refuse before any request, and the server records stay
		// false.
		refused(d, R.id.internation_immediately_apply, "请输入失效时间");
		InternationRomaActivity r = open(InternationRomaActivity.class);
		refused(r, R.id.roam_immediately_apply, "请输入失效时间");
		assertFalse(server.longDistance("13800000004"));
		assertFalse(server.roaming("13800000004"));
	}

	@Test
	public void transferChecksFieldsThenTheServer() throws Exception {
		login("13800000002", "654321");
		TransferFlowActivity a = open(TransferFlowActivity.class);
		// Waits for the available amount to load. Its number, without "M", is the largest transfer
		// allowed.
		idleUntil(() -> text(a, R.id.transfer_available_num).endsWith("M"));
		String max = text(a, R.id.transfer_available_num).replace("M", "");
		int pay = R.id.btn_transfer_pay;
		refused(a, pay, "请输入要转移流量数值");
		type(a, R.id.transfer_num, "20");
		refused(a, pay, "请输入要转赠的手机号码");
		// Both bad numbers are refused with the same message: one has 10 digits, the other has a
		// letter O.
		for (String bad : new String[] {"1380000000", "138000000O1"}) {
			type(a, R.id.transfer_phone, bad);
			refused(a, pay, "请输入11位手机号码");
		}
		type(a, R.id.transfer_phone, "13800000001");
		// 9 is below the minimum of 10, and max + 1 is above the limit.
		type(a, R.id.transfer_num, "9");
		refused(a, pay, "最低转赠流量为10M，请重新输入");
		type(a, R.id.transfer_num, String.valueOf(Integer.parseInt(max) + 1));
		refused(a, pay, "您输入的流量数超过最大可转移流量，请重新输入");

		// These two cases pass the field checks but are refused by the server, so they are
		// awaited. The screen stays open and the flow is unchanged.
		type(a, R.id.transfer_num, "20");
		type(a, R.id.transfer_phone, "13900000000");
		a.findViewById(pay).performClick();
		toastIs("非本网用户");
		type(a, R.id.transfer_phone, "13800000002");
		a.findViewById(pay).performClick();
		toastIs("不能转赠给本机号码");
		assertFalse(a.isFinishing());
		assertEquals(max, String.valueOf((int) flow("13800000002")));
	}

	@Test
	public void buybackChecksAmountsThenTheServer() throws Exception {
		login("13800000004", "222222");
		String balance = server.balance("13800000004");
		BuyBackFlowActivity a = open(BuyBackFlowActivity.class);
		idleUntil(() -> text(a, R.id.buyback_available_num).endsWith("M"));
		String max = text(a, R.id.buyback_available_num).replace("M", "");
		refused(a, R.id.btn_buyback_pay, "请输入要回购流量数值");
		type(a, R.id.buyback_edit, String.valueOf(Integer.parseInt(max) + 1));
		refused(a, R.id.btn_buyback_pay, "您输入的流量数超过最大可转移流量，请重新输入");
		// Zero gets past the immediate checks, so its refusal is awaited instead of read at once.
		type(a, R.id.buyback_edit, "0");
		a.findViewById(R.id.btn_buyback_pay).performClick();
		toastIs("请输入正确的回购流量");
		assertFalse(a.isFinishing());
		assertEquals(balance, server.balance("13800000004"));
	}

	@Test
	public void simActivationChecksNumberAndIdentity() {
		ActivateSIMActivity a = open(ActivateSIMActivity.class);
		int ok = R.id.btn_activate_confirm;
		refused(a, ok, "请输入开户号码");
		type(a, R.id.activate_phone, "1380000000");
		refused(a, ok, "请输入11位开户号码");
		type(a, R.id.activate_phone, "13800000003");
		refused(a, ok, "请输入证件号码");
		// This ID is refused by the screen's own check. The next ID passes it but is then refused
		// by the server for not matching the account.
		type(a, R.id.activate_card, "440301197812125678");
		refused(a, ok, "证件号码输入错误，请重新输入");
		type(a, R.id.activate_card, "320102198506154322");
		a.findViewById(ok).performClick();
		toastIs("证件号码与开户信息不符");
		// A number outside the network is refused by the server. The input fields stay visible and
		// nothing is activated.
		type(a, R.id.activate_phone, "13900000000");
		a.findViewById(ok).performClick();
		toastIs("非本网用户");
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_lay).getVisibility());
		assertFalse(server.simActive("13800000003"));
	}

	@Test
	public void loggedInUserSeesOwnSimAsAReplacement() throws Exception {
		login("13800000003", "111111");
		ActivateSIMActivity a = open(ActivateSIMActivity.class);
		// When logged in, the user's own SIM number is shown without typing, and confirming asks
		// about a replacement.
		idleUntil(() -> "89860098765432109876".equals(text(a, R.id.avaiable_sim)));
		a.findViewById(R.id.btn_activate_confirm).performClick();
		assertTrue(dialogTexts().contains("请确认是否补换卡？"));
		// dialog_button2 declines the replacement, so the server's SIM state stays inactive.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		assertFalse(server.simActive("13800000003"));
	}

	@Test
	public void expiredSessionSendsTransferToLogin() throws Exception {
		login("13800000002", "654321");
		// The user stays set but the cookies are gone. The screen's load therefore gets an
		// expired-session answer, clears the user and starts login.
		EveApplication.cookies.clear();
		TransferFlowActivity a = open(TransferFlowActivity.class);
		Intent next = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(HDApplication.user);
		toastIs("登录已失效，请重新登录");
	}

	@Test
	public void screensOpenedWithoutAUserSendNoQuery() {
		open(NumberLossActivity.class);
		open(InternationDistanceActivity.class);
		open(InternationRomaActivity.class);
		// a status query would show its progress dialog
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void payingAgainAfterAnExpiredSessionAsksForLogin() throws Exception {
		// login returns the User, so each pass of the loop below can restore HDApplication.user.
		User u = login("13800000002", "654321");
		BuyBackFlowActivity b = open(BuyBackFlowActivity.class);
		TransferFlowActivity t = open(TransferFlowActivity.class);
		idleUntil(() -> text(b, R.id.buyback_available_num).endsWith("M") && text(t, R.id.transfer_available_num).endsWith("M"));
		type(b, R.id.buyback_edit, "10");
		type(t, R.id.transfer_num, "10");
		type(t, R.id.transfer_phone, "13800000001");
		// the session is gone: the first press is answered that the login expired
		EveApplication.cookies.clear();
		// For each screen: restore the user cleared by the previous pass. The first press reaches
		// the server, which reports the expired login, so the user is cleared and login starts.
		// The second press is then refused locally with no request, because no user is left.
		for (Activity a : new Activity[] {b, t}) {
			int pay = a == b ? R.id.btn_buyback_pay : R.id.btn_transfer_pay;
			HDApplication.user = u;
			a.findViewById(pay).performClick();
			assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
			assertNull(HDApplication.user);
			refused(a, pay, "请先登录");
			assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		}
	}
}
