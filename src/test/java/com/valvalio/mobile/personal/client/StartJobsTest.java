/*
 * Tests what happens from SplashActivity onward. This covers the forced and optional update
 * dialogs, going on to the main screen when the version check fails, auto-login at start, a
 * session the server no longer knows, and the main screen's tab titles and double-back exit.
 * Before each test the server reports version 1 with no forced update and saved login is cleared,
 * in addition to TestSupport clearing the user and cookies. Tests that need an update set the
 * server's version before building the splash, because the check starts during setup.
 */
package com.valvalio.mobile.personal.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.service.activity.query.BalanceActivity;
import com.valvalio.mobile.personal.util.AutoLoginUtil;
import com.valvalio.mobile.personal.widget.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start: update and auto-login, expired session, tabs and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends TestSupport {

	@Before
	public void noUpdateNoSavedLogin() {
		// Tests that want an update dialog raise this value before building the splash.
		server.setLatestVersion(1, false);
		AutoLoginUtil.logout();
	}

	private static Dialog updateDialog() {
		// The version reply comes back from background work, so this polls until the newest dialog
		// is a CustomDialog that is showing.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Logs in on LoginActivity with the auto-login box as given, then forgets the session as a restart does. */
	private static void loginOnScreen(String phone, String pwd, boolean auto) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		((CheckBox) login.findViewById(R.id.login_auto)).setChecked(auto);
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals(HDActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// Clears the user and cookies as TestSupport.forgetSession does. Only what AutoLoginUtil
		// saved on the login screen is left for the next start.
		HDApplication.user = null;
		EveApplication.cookies.clear();
	}

	@Test
	public void forcedUpdateOffersOnlyTheDownload() {
		server.setLatestVersion(2, true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Dialog d = updateDialog();
		assertEquals("检查到新版本，强制版本更新", text(d, R.id.dialog_content1));
		assertEquals(View.VISIBLE, d.findViewById(R.id.single_lay).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.double_lay).getVisibility());
		// The dialog is not cancelable, so back cannot dismiss it and skip the forced update.
		assertFalse(shadowOf(d).isCancelable());
		d.findViewById(R.id.dialog_single).performClick();
		Intent view = nextStarted(splash);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The download page's address is built from the server's base URL.
		assertEquals(server.baseUrl() + "/download/latest.html", view.getDataString());
		// Even after three seconds of looper time the splash has started nothing more, so a forced
		// update does not go on to the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void optionalUpdateCancelGoesOnToMain() {
		server.setLatestVersion(2, false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Dialog d = updateDialog();
		assertEquals("检查到新版本，是否更新？", text(d, R.id.dialog_content1));
		assertEquals("确定", text(d, R.id.dialog_button1));
		assertEquals("取消", text(d, R.id.dialog_button2));
		assertFalse(shadowOf(d).isCancelable());
		// Button 2 is the cancel button of the two-button layout.
		d.findViewById(R.id.dialog_button2).performClick();
		assertEquals(HDActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void failedVersionCheckGoesOnToMain() {
		// every call answers 404, so the version check gets no result
		EveApplication.remoteURL = server.baseUrl() + "/gone";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(HDActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void savedLoginLogsInAtStart() {
		loginOnScreen("13800000002", "654321", true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(HDActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertEquals("13800000002", HDApplication.user.phoneNum);
		// The cookies hold the session that auto-login opened on the server.
		assertFalse(EveApplication.cookies.isEmpty());
	}

	@Test
	public void noAutoLoginWhenBoxUnticked() {
		// Auto-login is unticked here; the lines below then save a number and password anyway.
		loginOnScreen("13800000002", "654321", false);
		// the flag alone decides, even with a number and password still saved
		AutoLoginUtil.putPhone("13800000002");
		AutoLoginUtil.putPwd("654321");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(HDActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertNull(HDApplication.user);
		assertTrue(EveApplication.cookies.isEmpty());
	}

	@Test
	public void expiredSessionGoesBackToLogin() throws Exception {
		login("13800000001", "123456");
		// The app still holds a user but no session cookie, so the server treats the next request
		// as expired.
		EveApplication.cookies.clear();
		BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextStarted(balance).getComponent().getClassName());
		assertNull(HDApplication.user);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsSetTheTitleAndDoubleBackExits() {
		HDActivity main = Robolectric.buildActivity(HDActivity.class).setup().get();
		TextView title = (TextView) main.findViewById(R.id.main_title_TextView);
		View logo = main.findViewById(R.id.logo);
		// Titles for tabs 1 to 3, so tab i reads titles[i - 1].
		int[] titles = { R.string.service_tab, R.string.custom_service_tab, R.string.more_tab };
		for (int i = 1; i <= 3; i++) {
			HDActivity.fragmentTabHost.setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(main.getString(titles[i - 1]), title.getText().toString());
			assertEquals(View.VISIBLE, title.getVisibility());
			assertEquals(View.GONE, logo.getVisibility());
		}
		// Only tab 0 shows the logo in place of the title.
		HDActivity.fragmentTabHost.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.VISIBLE, logo.getVisibility());

		// The first back press only shows the exit toast. The second, made at once, finishes the
		// screen.
		main.onBackPressed();
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
