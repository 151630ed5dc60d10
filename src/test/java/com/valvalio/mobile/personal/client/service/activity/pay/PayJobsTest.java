/*
 * Tests the recharge flow. MPayActivity checks the number and amount and starts
 * MPaySelectActivity. That screen starts the chosen payment screen (UnionPay plugin, web pay page
 * or recharge card) and, on a payment callback, the result page. The private helpers build each
 * screen with Robolectric and press its buttons; pay and open chain screens by first asserting
 * which class the started Intent targets. Results are checked on the test server's orders,
 * balances and card state as well as on toasts. Tests that change static state (System.out,
 * EveApplication.remoteURL) restore it in finally blocks so later tests see the original value.
 */
package com.valvalio.mobile.personal.client.service.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;

/** Recharge and payment jobs: number check, payment choice, UnionPay, web pay page, recharge card, result page. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends TestSupport {

	private static MPayActivity mpay() {
		// Built with no Intent; after a login the phone field is filled from the logged-in user,
		// as the first job test checks.
		return Robolectric.buildActivity(MPayActivity.class).setup().get();
	}

	/**
	 * price is a grid position, not an amount: position 4 leads to amount "100". A negative value
	 * skips choosing an amount, so only the number checks run.
	 */
	private static void confirm(MPayActivity a, String phone, int price) {
		((EditText) a.findViewById(R.id.phone_edit)).setText(phone);
		GridView grid = (GridView) a.findViewById(R.id.grid);
		if (price >= 0) {
			// A real item view from the adapter is passed, so a listener that reads the clicked
			// view gets one.
			grid.performItemClick(grid.getAdapter().getView(price, null, grid), price, price);
		}
		a.findViewById(R.id.confirm).performClick();
	}

	private static MPaySelectActivity select(String phone, String amount) {
		// Supplies the same phone and amount extras that MPayActivity hands on after its check.
		Intent i = new Intent().putExtra("phone", phone).putExtra("amount", amount);
		return Robolectric.buildActivity(MPaySelectActivity.class, i).setup().get();
	}

	/** Picks a method on the payment page, presses 确认支付 and returns what it starts. */
	private static Intent pay(MPaySelectActivity s, int method) {
		// The method must be picked before 确认支付 is pressed, since confirming starts whichever
		// method is picked at that moment.
		s.findViewById(method).performClick();
		s.findViewById(R.id.btn_pay_sele_pay).performClick();
		return nextStarted(s);
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// Checks the target first, so wrong routing fails on a class-name mismatch instead of
		// building the wrong screen.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void toastIs(final String text) {
		// Waits instead of asserting at once, because these toasts follow a network reply.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Kept as BigDecimal. assertEquals on BigDecimal also compares scale, so the expected values
	 * are built the same way, e.g. before.add(new BigDecimal("50")).
	 */
	private static BigDecimal balance(String phone) {
		return new BigDecimal(server.balance(phone));
	}

	private static Map<String, Object> order(String id) {
		// A linear search; if no order has the id, it fails with an AssertionError naming that id.
		for (Map<String, Object> o : server.payOrders()) {
			if (o.get("orderId").equals(id)) {
				return o;
			}
		}
		throw new AssertionError("no order " + id);
	}

	private static RecargeCardActivity cardScreen(String phone, String amount) {
		// Goes through the payment choice screen, so the card screen gets the rechargePhone and
		// rechargePrice extras the real flow gives it.
		return open(RecargeCardActivity.class, pay(select(phone, amount), R.id.btn_pay_rechargeCard));
	}

	private static void submitCard(RecargeCardActivity r, String no, String pwd) {
		((EditText) r.findViewById(R.id.recharge_card_no)).setText(no);
		((EditText) r.findViewById(R.id.recharge_card_pwd)).setText(pwd);
		r.findViewById(R.id.recharge_card_submit).performClick();
	}

	/** Opens the web pay page from the 支付宝 button, as the logged-in user, once the app's order id (the time to the second) is new. */
	private static MPayAliWebActivity webPay(String phone, String amount) {
		// The app's order id is the current time to the second (yyyyMMddHHmmss). Waiting until no
		// server order has the current stamp keeps a second web payment in the same second from
		// reusing an existing id.
		idleUntil(() -> {
			String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			return server.payOrders().stream().noneMatch(o -> now.equals(o.get("orderId")));
		});
		return open(MPayAliWebActivity.class, pay(select(phone, amount), R.id.btn_pay_alipay));
	}

	/** Fetches the page the WebView was told to load, with the cookies the screen gave it. */
	private static String page(MPayAliWebActivity w) throws Exception {
		// The shadow WebView only records the last URL; the test fetches it itself and sends the
		// cookies CookieManager holds for that URL, so the server sees the screen's session.
		String url = shadowOf((WebView) w.findViewById(R.id.web)).getLastLoadedUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next() return the whole stream as one token.
			return s.useDelimiter("\\A").next();
		}
	}

	private static void js(MPayAliWebActivity w, String method, String arg) throws Exception {
		// Gets the object registered as the "android" JavaScript interface and calls the named
		// method: with no argument when arg is null, otherwise with one String.
		Object bridge = shadowOf((WebView) w.findViewById(R.id.web)).getJavascriptInterface("android");
		Method m = arg == null ? bridge.getClass().getMethod(method) : bridge.getClass().getMethod(method, String.class);
		// setAccessible lets the call go through even if the bridge class is not public.
		m.setAccessible(true);
		if (arg == null) {
			m.invoke(bridge);
		} else {
			m.invoke(bridge, arg);
		}
	}

	private static String resultText(Intent i) {
		// Goes through open, so it also asserts that the Intent targets MPayResultActivity.
		MPayResultActivity r = open(MPayResultActivity.class, i);
		return ((TextView) r.findViewById(R.id.pay_result_desc)).getText().toString();
	}

	// ---- jobs ----

	@Test
	public void numberCheckOpensPaymentChoiceWithNumberAndAmount() throws Exception {
		login("13800000001", "123456");
		MPayActivity a = mpay();
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.phone_edit)).getText().toString());
		// Sends the check for another number than the logged-in one; grid position 4 maps to
		// amount "100".
		confirm(a, "13800000002", 4);
		Intent i = nextStarted(a);
		assertEquals(MPaySelectActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("13800000002", i.getStringExtra("phone"));
		assertEquals("100", i.getStringExtra("amount"));
	}

	@Test
	public void paymentChoiceStartsOnlyThePickedMethod() throws Exception {
		MPaySelectActivity s = select("13800000002", "30");
		// Both pay calls press buttons on the same screen; each started Intent is taken off the
		// queue by nextStarted.
		Intent card = pay(s, R.id.btn_pay_rechargeCard);
		assertEquals(RecargeCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("13800000002", card.getStringExtra("rechargePhone"));
		assertEquals("30", card.getStringExtra("rechargePrice"));
		Intent web = pay(s, R.id.btn_pay_alipay);
		assertEquals(MPayAliWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("30", web.getStringExtra("rechargePrice"));
		// A 14-digit id matches the time-stamp format the web pay path uses for order ids.
		assertTrue(web.getStringExtra("payOrderId").matches("\\d{14}"));
		// Idling first lets any queued start run, so the null check below proves that nothing
		// beyond the two picked methods started.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void unionPayOpensThePluginWithTheServersOrderAndReturnsUnpaid() throws Exception {
		login("13800000002", "654321");
		BigDecimal before = balance("13800000002");
		MPaySelectActivity s = select("13800000002", "20");
		Intent plugin = pay(s, R.id.btn_pay_ys);
		assertEquals(com.unionpay.uppay.PayActivity.class.getName(), plugin.getComponent().getClassName());
		// The plugin's tn extra is the server's order id, so the order can be looked up by it.
		Map<String, Object> o = order(plugin.getStringExtra("tn"));
		assertEquals("13800000002", o.get("phone"));
		assertEquals("unionpay", o.get("channel"));
		// compareTo ignores scale, so "20" and "20.00" both pass.
		assertEquals(0, new BigDecimal((String) o.get("amount")).compareTo(new BigDecimal("20")));
		Activity p = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, plugin).setup().get();
		// The plugin screen finishes right after setup in this test; its result code and Intent
		// are fed back to the choice screen as an activity result.
		assertTrue(p.isFinishing());
		shadowOf(s).receiveResult(plugin, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(s).getNextStartedActivity());
		// Returning from the plugin starts nothing else, leaves the order unpaid and leaves the
		// balance unchanged.
		assertEquals("unpaid", order(plugin.getStringExtra("tn")).get("status"));
		assertEquals(before, balance("13800000002"));
	}

	@Test
	public void webPayLoadsTheServersPageForTheOrder() throws Exception {
		login("13800000001", "123456");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Everything printed while the web pay page opens is captured, to check below that the
		// HAS_LOGINED cookie value never shows up in it.
		System.setOut(new PrintStream(log, true));
		MPayAliWebActivity w;
		try {
			w = webPay("13800000001", "50");
		} finally {
			System.setOut(out);
		}
		assertFalse(log.toString().contains(EveApplication.cookies.get("HAS_LOGINED").getValue()));
		String id = w.getIntent().getStringExtra("payOrderId");
		String url = shadowOf((WebView) w.findViewById(R.id.web)).getLastLoadedUrl();
		// The first argument puts the URL in the failure message.
		assertTrue(url, url.startsWith(EveApplication.remoteURL + "/outinterfaces/aizt/mobilePayOnline/action/HandPayOnlineAction/getUpay.do?"));
		assertTrue(url, url.contains("rechargePhone=13800000001") && url.endsWith("payOrderId=" + id));
		String html = page(w);
		assertTrue(html, html.contains("订单号：" + id) && html.contains("充值号码：13800000001") && html.contains("充值金额：50.00 元"));
		// The web path records its amount with two decimals ("50.00"), while the UnionPay path
		// above is compared by value only.
		assertEquals("web", order(id).get("channel"));
		assertEquals("50.00", order(id).get("amount"));
	}

	@Test
	public void rechargeCardRaisesTheBalanceByItsValueOnce() throws Exception {
		login("13800000003", "111111");
		BigDecimal before = balance("13800000003");
		RecargeCardActivity r = cardScreen("13800000003", "50");
		submitCard(r, "1000000000000001", "111111111111");
		// String.valueOf turns a missing toast into "null", so startsWith does not throw while the
		// reply is still pending.
		idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("充值成功"));
		assertEquals(before.add(new BigDecimal("50")), balance("13800000003"));
		assertTrue(server.cardUsed("1000000000000001"));
		// The same card is submitted again on the same screen; the balance must stay raised by 50
		// only once.
		submitCard(r, "1000000000000001", "111111111111");
		toastIs("该充值卡已使用");
		assertEquals(before.add(new BigDecimal("50")), balance("13800000003"));
	}

	@Test
	public void yinShengCallbackOpensTheResultPage() throws Exception {
		MPaySelectActivity s = select("13800000001", "10");
		// callBack is invoked directly with the result words the screen handles: "success" and
		// "fail" start the result page, and "cancel" only shows a toast.
		s.callBack("success");
		Intent ok = nextStarted(s);
		// The result page chooses its text from these flag values: 1001 shows 支付成功 and 1002 shows
		// 支付失败.
		assertEquals(1001, ok.getFlags());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("支付成功", resultText(ok));
		s.callBack("fail");
		Intent fail = nextStarted(s);
		assertEquals(1002, fail.getFlags());
		assertEquals("支付失败", resultText(fail));
		s.callBack("cancel");
		ShadowLooper.idleMainLooper();
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void webPageRedirectOpensTheResultPage() throws Exception {
		login("13800000004", "222222");
		MPayAliWebActivity w = webPay("13800000004", "10");
		String id = w.getIntent().getStringExtra("payOrderId");
		String html = page(w);
		// The page embeds android.redirect(<JSON string>);android.finish(). at points just past
		// the opening parenthesis, and the end marker is searched from there.
		int at = html.indexOf("android.redirect(") + "android.redirect(".length();
		// ObjectMapper decodes the argument as a JSON string, so escapes in it are undone before
		// it is handed to the bridge, as the page's own script would do.
		String arg = new ObjectMapper().readValue(html.substring(at, html.indexOf(");android.finish()", at)), String.class);
		js(w, "redirect", arg);
		js(w, "finish", null);
		Intent i = nextStarted(w);
		// The order was never paid, so the redirect leads to the failure result; the web screen
		// finishes after android.finish().
		assertEquals(1002, i.getFlags());
		assertEquals(id, i.getStringExtra("payOrderId"));
		assertTrue(w.isFinishing());
		assertEquals("支付失败", resultText(i));
	}

	// ---- rules and error paths ----

	@Test
	public void numberCheckRefusesBadAndForeignNumbersAndSurvivesNoNetwork() throws Exception {
		MPayActivity a = mpay();
		// The checks run in this order: empty number, 10 digits, a non-digit, then a number the
		// server does not know, which is only refused after a reply.
		confirm(a, "", -1);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		confirm(a, "1380000000", -1);
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		confirm(a, "1380000000a", -1);
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		confirm(a, "13900000009", 0);
		toastIs("您充值的对象非红豆用户！");
		assertNull(shadowOf(a).getNextStartedActivity());
		String url = EveApplication.remoteURL;
		// Port 1 on loopback refuses the connection, which drives the no-network path; the finally
		// block puts the real URL back for later tests.
		EveApplication.remoteURL = "http://127.0.0.1:1";
		try {
			confirm(a, "13800000001", 0);
			toastIs("请检查网络!");
		} finally {
			EveApplication.remoteURL = url;
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void rechargeCardRefusalsLeaveTheBalanceAndCard() throws Exception {
		// No login yet, so the first submission must stop at the login prompt before any card
		// check.
		BigDecimal before = balance("13800000004");
		RecargeCardActivity r = cardScreen("13800000004", "10");
		submitCard(r, "1000000000000002", "222222222222");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(r).getComponent().getClassName());
		login("13800000004", "222222");
		// After logging in, a wrong password and then a card whose value (100.00) differs from the
		// 10 recharge are refused in turn.
		submitCard(r, "1000000000000002", "000000000000");
		toastIs("充值卡卡号或密码错误");
		submitCard(r, "1000000000000002", "222222222222");
		toastIs("充值卡面值不符，该卡面值为100.00元");
		// Without cookies the server rejects the session; the app then clears HDApplication.user
		// and opens the login screen.
		EveApplication.cookies.clear();
		submitCard(r, "1000000000000002", "222222222222");
		assertEquals(LoginActivity.class.getName(), nextStarted(r).getComponent().getClassName());
		assertNull(HDApplication.user);
		assertFalse(server.cardUsed("1000000000000002"));
		assertEquals(before, balance("13800000004"));
	}
}
