/*
 * Robolectric tests of the framework under the screens. Login failures against local HTTP servers
 * turn into toasts and rows in the t_error table, and the error log keeps only its newest rows.
 * DataLoader stores and sends cookies by name, Cache entries expire and clear, and CompFactory
 * shares one Comp per CompSessionData. ListViewScrollListener asks for the next page at a page
 * end, and NumUtil checks phone numbers. Tests that change EveApplication statics restore them in
 * finally blocks, so later tests see the usual values.
 */
package com.valvalio.mobile.eve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valvalio.mobile.eve.cache.Cache;
import com.valvalio.mobile.eve.cache.CacheObj;
import com.valvalio.mobile.eve.comp.Comp;
import com.valvalio.mobile.eve.comp.CompFactory;
import com.valvalio.mobile.eve.comp.CompSessionData;
import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.http.RemoteClient;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.eve.storage.ErrorDbHelper;
import com.valvalio.mobile.eve.storage.ErrorDbSvc;
import com.valvalio.mobile.eve.widget.ListViewScrollListener;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.util.NumUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The framework under the screens: network failures, error log, cookies, cache, components, paging. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest extends TestSupport {

	/**
	 * A success reply with empty data; post asserts that DataLoader reads it as success.
	 */
	private static final String OK = "{\"success\":true,\"errCode\":\"\",\"errMsg\":\"\",\"data\":{}}";

	@Test
	public void networkFailuresShowToastsAndAreLogged() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		// A free port is taken and closed again, so connecting to it is refused.
		ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int refused = gone.getLocalPort();
		gone.close();
		// This socket accepts connections but never answers, so only the read timeout ends the
		// request.
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// busy answers HTTP 500 with a valid body, and garbled answers 200 with a body that is not
		// JSON; both must give the busy toast and code 506.
		HttpServer busy = http(ex -> reply(ex, 500, OK));
		HttpServer garbled = http(ex -> reply(ex, 200, "<html>busy</html>"));
		// READ_TIMEOUT is private and static, so reflection reads it, saves it and restores it in
		// finally.
		Field readTimeout = RemoteClient.class.getDeclaredField("READ_TIMEOUT");
		readTimeout.setAccessible(true);
		Object wait = readTimeout.get(null);
		try {
			expectFailure(login, "http://127.0.0.1:" + refused, "请检查网络!", 504);
			expectFailure(login, url(busy), "网络繁忙，请稍后重试!", 506);
			assertTrue(lastError().contains("HTTP 500"));
			expectFailure(login, url(garbled), "网络繁忙，请稍后重试!", 506);
			// A one-second read timeout lets the silent server produce the timeout failure, code
			// 505, quickly.
			readTimeout.set(null, 1000);
			expectFailure(login, "http://127.0.0.1:" + silent.getLocalPort(), "连接超时!", 505);
			// With no active network the login fails with 504, even against the working test
			// server.
			shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			expectFailure(login, server.baseUrl(), "请检查网络!", 504);
		} finally {
			readTimeout.set(null, wait);
			silent.close();
			busy.stop(0);
			garbled.stop(0);
			EveApplication.remoteURL = server.baseUrl();
		}
		// No failure may open another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void errorLogKeepsTheNewestRowsUpToTheLimit() {
		int max = EveApplication.errorMaxValues;
		// With a limit of 3, the six saves leave only the newest three rows: 504, 505, and -1 for
		// the plain exception.
		EveApplication.errorMaxValues = 3;
		try {
			for (int i = 1; i <= 5; i++) {
				new ErrorDbSvc().save(new HttpException(500 + i, "e" + i));
			}
			// An exception that is not an HttpException is stored with status -1 and with its
			// message after a colon.
			new ErrorDbSvc().save(new IllegalStateException("plain"));
		} finally {
			EveApplication.errorMaxValues = max;
		}
		List<Integer> codes = new ArrayList<Integer>();
		Cursor c = new ErrorDbHelper().rawQuery("select status_code from t_error order by _id");
		while (c.moveToNext()) {
			codes.add(c.getInt(0));
		}
		c.close();
		assertEquals(Arrays.asList(504, 505, -1), codes);
		assertTrue(lastError().endsWith(":plain"));
	}

	@Test
	public void dataLoaderKeepsSendsAndDropsCookiesByName() throws Exception {
		final List<String> seen = new CopyOnWriteArrayList<String>();
		// Set-Cookie headers per request: the nth request gets the nth entry, indexed by the count
		// of requests seen so far.
		final String[][] setCookies = { { "S=1; Path=/", "HAS_LOGINED=yes" }, { "S=2" }, { "S=; Path=/; Max-Age=0" }, {} };
		HttpServer s = http(ex -> {
			seen.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("Cookie"));
			reply(ex, 200, OK, setCookies[seen.size() - 1]);
		});
		EveApplication.remoteURL = url(s);
		try {
			post("outinterfaces/x.do");
			// The first request sends no Cookie header and keeps both S=1 and HAS_LOGINED.
			assertEquals("1", EveApplication.cookies.get("S").getValue());
			post("/y.do");
			assertEquals("2", EveApplication.cookies.get("S").getValue());
			// S=2 replaces S=1 by name instead of adding a third cookie.
			assertEquals(2, EveApplication.cookies.size());
			post("/y.do");
			// An empty S with Max-Age=0 removes S and leaves HAS_LOGINED alone.
			assertEquals("[HAS_LOGINED]", EveApplication.cookies.keySet().toString());
			post("/y.do");
		} finally {
			s.stop(0);
			EveApplication.remoteURL = server.baseUrl();
		}
		// An action without a leading slash is still requested as /outinterfaces/x.do.
		assertEquals("/outinterfaces/x.do null", seen.get(0));
		assertTrue(seen.get(1).startsWith("/y.do ") && seen.get(1).contains("S=1") && seen.get(1).contains("HAS_LOGINED=yes"));
		assertTrue(seen.get(2).contains("S=2"));
		assertEquals("/y.do HAS_LOGINED=yes", seen.get(3));
	}

	@Test
	public void cacheWritesReadsExpiresAndClears() throws Exception {
		Cache cache = new Cache();
		// required is true only for keys the cache is set up for. Right after writing, t7Live
		// counts as fresh and t7Dead as expired, per their settings.
		assertTrue(cache.required("t7Live"));
		assertFalse(cache.required("unlisted"));
		cache.write("t7Live", "v1");
		cache.write("t7Dead", "v2");
		assertEquals("v1", ((CacheObj) cache.read("t7Live")).getObj());
		assertFalse(cache.expired("t7Live"));
		assertTrue(cache.expired("t7Dead"));
		assertTrue(cache.delete("t7Dead"));
		assertFalse(cache.exists("t7Dead"));
		assertTrue(cache.exists("t7Live"));
		cache.clearAll();
		assertFalse(cache.exists("t7Live"));
	}

	/**
	 * A Comp for CompFactory to build; made counts each instance created through getInstance.
	 */
	public static class Widget implements Comp {
		static int made;

		public static Widget getInstance(CompSessionData data) {
			made++;
			return new Widget();
		}
	}

	@Test
	public void compFactoryReusesTheCompOfTheSameSessionData() {
		CompSessionData a = new CompSessionData();
		Comp first = CompFactory.getComp(Widget.class.getName(), a);
		assertTrue(first instanceof Widget);
		// The same CompSessionData gives the same Comp and a new one gives a new Comp, so made
		// ends at 2.
		assertSame(first, CompFactory.getComp(Widget.class.getName(), a));
		assertNotSame(first, CompFactory.getComp(Widget.class.getName(), new CompSessionData()));
		assertEquals(2, Widget.made);
		// An empty class name yields null rather than an exception.
		assertNull(CompFactory.getComp("", a));
	}

	@Test
	public void scrollListenerLoadsTheNextPageAtAPageEnd() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		final List<String> asked = new CopyOnWriteArrayList<String>();
		ListViewScrollListener pages = new ListViewScrollListener(10, 1, 35, args -> {
			asked.add(args[0] + "/" + args[1]);
			return "rows";
		});
		// Two stops at row 9 while the load waits ask for page 2 only once.
		scroll(pages, 9, 2);
		assertEquals(Arrays.asList("2/10"), asked);
		// Stops at 0 and 4 ask for nothing and page 2 is already loaded at 9. Stops at 19 and 29
		// ask for pages 3 and 4, and with these arguments 39 asks for nothing more.
		for (int last : new int[] { 0, 4, 9, 19, 29, 39 }) {
			scroll(pages, last, 1);
		}
		assertEquals(Arrays.asList("2/10", "3/10", "4/10"), asked);

		final AtomicBoolean slow = new AtomicBoolean(true);
		ListViewScrollListener failing = new ListViewScrollListener(10, 1, 35, args -> {
			asked.add("again " + args[0]);
			if (slow.getAndSet(false)) {
				throw new HttpException(HttpException.TIME_OUT, "slow");
			}
			return "rows";
		});
		ShadowToast.reset();
		// The first load times out and shows the toast; the next stop at row 9 asks for page 2
		// again.
		scroll(failing, 9, 1);
		assertEquals("连接超时!", ShadowToast.getTextOfLatestToast());
		scroll(failing, 9, 1);
		assertEquals(Arrays.asList("2/10", "3/10", "4/10", "again 2", "again 2"), asked);
	}

	@Test
	public void isPhoneNumAcceptsElevenAsciiDigitsOnly() {
		assertTrue(NumUtil.isPhoneNum("13800000001"));
		// A leading space and full-width digits fail, because only '0' to '9' count as digits.
		for (String bad : new String[] { null, "", "1380000000", "138000000012", "1380000000a", " 13800000001", "１３８00000001" }) {
			assertFalse(bad, NumUtil.isPhoneNum(bad));
		}
	}

	/**
	 * Points remoteURL at remote, taps login and waits for a toast. Then it checks the toast's
	 * text and that the newest error row starts with code.
	 */
	private static void expectFailure(Activity login, String remote, String toast, int code) {
		EveApplication.remoteURL = remote;
		ShadowToast.reset();
		login.findViewById(R.id.btn_login_login).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(lastError(), lastError().startsWith(code + " "));
	}

	/** Status code and text of the newest row of t_error. */
	private static String lastError() {
		Cursor c = new ErrorDbHelper().rawQuery("select status_code, desc from t_error order by _id desc");
		try {
			// An empty table gives an empty string.
			return c.moveToFirst() ? c.getInt(0) + " " + c.getString(1) : "";
		} finally {
			c.close();
		}
	}

	private static void post(String action) throws HttpException {
		assertTrue(new DataLoader<HDJSONBean>().doPost(action, new HashMap<String, String>(), "", HDJSONBean.class).isSuccess());
	}

	/** Stops a scroll {@code stops} times at a last visible position while the loads wait, then lets them run. */
	private static void scroll(ListViewScrollListener listener, final int last, int stops) {
		ListView list = new ListView(RuntimeEnvironment.getApplication()) {
			@Override
			public int getLastVisiblePosition() {
				return last;
			}

			@Override
			public int getCount() {
				return last + 1;
			}
		};
		final CountDownLatch stopped = new CountDownLatch(1);
		// A task blocks SERIAL_EXECUTOR on the latch, so the loads queued by the stops cannot
		// start before all stops are made.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				stopped.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		for (int i = 0; i < stops; i++) {
			listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		stopped.countDown();
		final AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks in order, so once this marker runs every queued load is
		// done. Idling the main looper then delivers their results, such as toasts.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		idleUntil(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static HttpServer http(HttpHandler handler) throws IOException {
		// Port 0 picks a free loopback port; a backlog of 0 means the system default.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", handler);
		s.start();
		return s;
	}

	static void reply(HttpExchange ex, int code, String body, String... cookies) throws IOException {
		for (String cookie : cookies) {
			// Set-Cookie headers must be added before sendResponseHeaders sends them.
			ex.getResponseHeaders().add("Set-Cookie", cookie);
		}
		byte[] b = body.getBytes("UTF-8");
		// The length is counted in UTF-8 bytes, not in characters.
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static String url(HttpServer s) {
		// Uses the port actually bound, because the server was created on port 0.
		return "http://127.0.0.1:" + s.getAddress().getPort();
	}
}
