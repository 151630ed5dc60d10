/*
 * Robolectric tests for the main screen's More tab and the screens its list rows open: personal
 * info, update check, cache clearing, password change, about us and logout, followed by their
 * field checks and refusal paths. moreTab builds the main activity and brings up the More list.
 * row clicks one list row and returns the intent that click started. open checks that this intent
 * targets the expected class and then builds the activity from it. Each test acts through the UI
 * and then checks toasts, started intents and the fake server's records. It also checks shared
 * static state: HDApplication.user, the AutoLoginUtil settings and EveApplication.cookies.
 */
package com.valvalio.mobile.personal.client.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.storage.FileService;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.HDActivity;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.login.svc.impl.LoginSvcImpl;
import com.valvalio.mobile.personal.client.more.activity.AboutUsActivity;
import com.valvalio.mobile.personal.client.more.activity.ChangePasswordActivity;
import com.valvalio.mobile.personal.client.more.activity.PersonnelInfoAtivity;
import com.valvalio.mobile.personal.util.AutoLoginUtil;
import com.valvalio.mobile.personal.widget.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Jobs of the 更多 tab: personal info, update check, cache, password, about us, logout. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends TestSupport {

	/** The main screen on the More tab, once the home page's own load (which also clears the cache) is done. */
	private static HDActivity moreTab() {
		// Setup runs the full create/start/resume cycle, so the home fragment starts its own
		// loading right away.
		final HDActivity main = Robolectric.buildActivity(HDActivity.class).setup().get();
		final ViewPager ads = (ViewPager) main.findViewById(R.id.viewPager);
		// Waits for the ad pager's adapter so the home page's load has finished. Otherwise its
		// cache clearing could run after a test had already written files into the cache folder.
		idleUntil(() -> ads.getAdapter() != null);
		// Index 3 is the More tab. Its list exists only once that fragment is shown, so the next
		// step waits for it.
		HDActivity.changeTab(3);
		idleUntil(() -> main.findViewById(R.id.more_list) != null);
		return main;
	}

	/**
	 * Rows used in this class are 0 personal info, 1 update check, 2 clear cache, 3 change
	 * password and 4 about us. The same value is passed as position and id, and the result is the
	 * intent the click started.
	 */
	private static Intent row(HDActivity main, int row) {
		((ListView) main.findViewById(R.id.more_list)).performItemClick(null, row, row);
		return nextStarted(main);
	}

	/**
	 * Asserting the target class first makes a wrong navigation fail here. Building from that same
	 * intent keeps any extras the screen was started with.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent started) {
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/**
	 * Only a showing CustomDialog whose decor view contains the text passes the check. A plain
	 * AlertDialog, such as the cache prompt, would never satisfy it.
	 */
	private static Dialog dialogWith(final String text) {
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	private static void toast(final String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns the view's text as a String, so tests can compare it with equals.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Waits until the contact-name field equals name, which means the server's record has reached
	 * the form. The same wait serves the first opening and the reopening after a save.
	 */
	private static PersonnelInfoAtivity personnel(Intent started, final String name) {
		final PersonnelInfoAtivity p = open(PersonnelInfoAtivity.class, started);
		idleUntil(() -> name.equals(text(p, R.id.concact_name)));
		return p;
	}

	/**
	 * Builds a fresh screen with no intent for each call, so a case's typed values never carry
	 * into the next one. The caller reads the resulting toast.
	 */
	private static ChangePasswordActivity changePwd(String old, String pwd, String again) {
		ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(c, R.id.password_old_edit, old);
		type(c, R.id.passwod_new_edit, pwd);
		type(c, R.id.passwod_second_edit, again);
		c.findViewById(R.id.change_btn).performClick();
		return c;
	}

	/**
	 * A dot counts as lit when its drawable was created from R.drawable.dot_c.
	 */
	private static boolean lit(ImageView dot) {
		return shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.dot_c;
	}

	@Test
	public void personalInfoIsShownSavedAndReadBack() throws Exception {
		// Logs in before building the main screen, so the More tab sees a user when row 0 is
		// clicked.
		login("13800000002", "654321");
		HDActivity main = moreTab();
		Intent started = row(main, 0);
		Map<String, String> c = server.contact("13800000002");
		// The expected values come from the server's contact record, so the form is compared with
		// what the server holds.
		PersonnelInfoAtivity p = personnel(started, c.get("Linker"));
		assertEquals(HDApplication.user.custName, text(p, R.id.user_Name));
		assertEquals("13800000002", text(p, R.id.user_Mobile));
		// This account shows 身份证. Account 13800000003 shows 护照, as checked in
		// personalInfoPassportAndFieldChecks.
		assertEquals("身份证", text(p, R.id.card_type));
		assertEquals(c.get("RegNbr"), text(p, R.id.card_no));
		assertEquals(c.get("Email"), text(p, R.id.concact_email));
		type(p, R.id.concact_name, "李小四");
		type(p, R.id.concact_phone, "13900000022");
		type(p, R.id.concact_email, "li4@example.com");
		p.findViewById(R.id.contact_modify).performClick();
		// Waiting for the success toast before reading the server ensures the save request has
		// completed.
		toast("资料修改成功");
		c = server.contact("13800000002");
		assertEquals("李小四", c.get("Linker"));
		assertEquals("13900000022", c.get("LinkerPhone"));
		assertEquals("li4@example.com", c.get("Email"));
		// Reopening from the same intent proves the saved values are read back from the server and
		// not just kept in the old screen.
		p = personnel(started, "李小四");
		assertEquals("13900000022", text(p, R.id.concact_phone));
		assertEquals("li4@example.com", text(p, R.id.concact_email));
	}

	@Test
	public void changePasswordLetsOnlyTheNewOneIn() throws Exception {
		login("13800000001", "123456");
		// Stores the auto-login data, so the test can check below that a password change switches
		// auto-login off.
		AutoLoginUtil.putPhone("13800000001");
		AutoLoginUtil.putPwd("123456");
		AutoLoginUtil.putAutoLogin(true);
		ChangePasswordActivity c = open(ChangePasswordActivity.class, row(moreTab(), 3));
		type(c, R.id.password_old_edit, "123456");
		type(c, R.id.passwod_new_edit, "135790");
		type(c, R.id.passwod_second_edit, "135790");
		c.findViewById(R.id.change_btn).performClick();
		toast("修改密码成功，请重新登录");
		// After success the screen starts HDActivity, clears the user and turns off auto-login.
		assertEquals(HDActivity.class.getName(), nextStarted(c).getComponent().getClassName());
		assertNull(HDApplication.user);
		assertFalse(AutoLoginUtil.isAutoLogin());
		assertEquals("135790", server.password("13800000001"));
		// Real login calls against the fake server: the old password is now refused and the new
		// one accepted.
		assertFalse(new LoginSvcImpl().login("13800000001", "123456").isSuccess());
		assertTrue(new LoginSvcImpl().login("13800000001", "135790").isSuccess());
	}

	@Test
	public void checkUpdateSaysLatestOrOffersTheDownload() {
		HDActivity main = moreTab();
		ListView list = (ListView) main.findViewById(R.id.more_list);
		// Row 1 runs the update check. At the server's version 1 it answers that this is the
		// latest version.
		list.performItemClick(null, 1, 1);
		dialogWith("当前已为最新版本").dismiss();
		// The finally block puts the version back to 1 even if the dialog check fails, so later
		// steps see the default.
		server.setLatestVersion(2, false);
		try {
			list.performItemClick(null, 1, 1);
			dialogWith("检查到新版本，是否更新？").findViewById(R.id.dialog_button1).performClick();
		} finally {
			server.setLatestVersion(1, false);
		}
		// Confirming the update starts an ACTION_VIEW intent for the server's download page.
		Intent view = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(server.baseUrl() + "/download/latest.html"), view.getData());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		HDActivity main = moreTab();
		// Files are written into a subfolder as well, so the test shows that clearing also reaches
		// nested files.
		File dir = new File(FileService.getAppDir() + "/cache");
		new File(dir, "sub").mkdirs();
		new FileOutputStream(new File(dir, "a")).close();
		new FileOutputStream(new File(dir, "sub/b")).close();
		((ListView) main.findViewById(R.id.more_list)).performItemClick(null, 2, 2);
		// The cache prompt is a standard AlertDialog, so it is read through ShadowAlertDialog and
		// not through dialogWith.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否清除缓存?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("缓存已清除");
		assertFalse(new File(dir, "a").exists());
		assertFalse(new File(dir, "sub/b").exists());
	}

	@Test
	public void aboutUsShowsTwoPagesAndTheDotFollows() {
		AboutUsActivity about = open(AboutUsActivity.class, row(moreTab(), 4));
		ViewPager pager = (ViewPager) about.findViewById(R.id.about_viewpager);
		// Idles the main looper so the pager adapter and its dots are built before they are
		// counted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(texts(pager).containsAll(java.util.Arrays.asList("掌上营业厅客户端", "扫描二维码下载客户端", "官方微信", "扫描二维码关注官方微信")));
		LinearLayout dots = (LinearLayout) about.findViewById(R.id.dot_layout);
		assertEquals(2, dots.getChildCount());
		// Starts with only the first dot lit. After moving to page 1, only the second dot is lit.
		assertTrue(lit((ImageView) dots.getChildAt(0)) && !lit((ImageView) dots.getChildAt(1)));
		pager.setCurrentItem(1);
		assertTrue(!lit((ImageView) dots.getChildAt(0)) && lit((ImageView) dots.getChildAt(1)));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		login("13800000004", "222222");
		AutoLoginUtil.putPhone("13800000004");
		AutoLoginUtil.putPwd("222222");
		AutoLoginUtil.putAutoLogin(true);
		// Confirms a server session exists first, so the check after logout means something.
		assertTrue(server.loggedIn("13800000004"));
		HDActivity main = moreTab();
		View exit = main.findViewById(R.id.exit);
		// The exit view is visible when a user is logged in. The logged-out test expects GONE.
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		dialogWith("是否确定要退出？").findViewById(R.id.dialog_button1).performClick();
		toast("注销成功");
		assertFalse(server.loggedIn("13800000004"));
		assertNull(HDApplication.user);
		// Logout must clear every kind of session state: server session, user, cookies and
		// auto-login. It then starts LoginActivity and puts the tab host back on tab 0.
		assertTrue(EveApplication.cookies.isEmpty());
		assertFalse(AutoLoginUtil.isAutoLogin());
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals(0, HDActivity.fragmentTabHost.getCurrentTab());
	}

	// ---- rules and error paths ----

	@Test
	public void loggedOutHasNoExitAndPersonalInfoAsksForLogin() {
		// No login here, so the exit view is GONE. Row 0 shows a toast and starts the login screen
		// instead of opening personal info.
		HDActivity main = moreTab();
		assertEquals(View.GONE, main.findViewById(R.id.exit).getVisibility());
		Intent started = row(main, 0);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
	}

	/** Logged out (e.g. the screen restored after a restart), the password and personal info screens send to login. */
	@Test
	public void passwordAndPersonalInfoAskLoggedOutUsersToLogIn() {
		// Each screen, built without a user, finishes at once, shows the login prompt and starts
		// LoginActivity.
		for (Class<? extends Activity> type : java.util.Arrays.asList(ChangePasswordActivity.class, PersonnelInfoAtivity.class)) {
			Activity a = Robolectric.buildActivity(type).setup().get();
			assertTrue(a.isFinishing());
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		}
	}

	@Test
	public void personalInfoPassportAndFieldChecks() throws Exception {
		login("13800000003", "111111");
		String linker = server.contact("13800000003").get("Linker");
		// Opened with a plain explicit intent, without going through the More list.
		PersonnelInfoAtivity p = personnel(new Intent(RuntimeEnvironment.getApplication(), PersonnelInfoAtivity.class), linker);
		assertEquals("护照", text(p, R.id.card_type));
		// Each row holds phone, email, name and the expected toast, and breaks exactly one rule.
		// The rules are an empty phone, a 10-digit phone, a blank email of one space, and an empty
		// name.
		String[][] cases = { { "", "a@b.c", "王", "请输入手机号码" }, { "1390000000", "a@b.c", "王", "请输入11位手机号码" },
				{ "13900000033", " ", "王", "请输入邮箱地址" }, { "13900000033", "a@b.c", "", "请输入联系人姓名" } };
		for (String[] k : cases) {
			type(p, R.id.concact_phone, k[0]);
			type(p, R.id.concact_email, k[1]);
			type(p, R.id.concact_name, k[2]);
			p.findViewById(R.id.contact_modify).performClick();
			assertEquals(k[3], ShadowToast.getTextOfLatestToast());
		}
		// Idling first, then finding the server's contact name unchanged, shows that no rejected
		// case sent a save request.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(linker, server.contact("13800000003").get("Linker"));
	}

	@Test
	public void changePasswordFieldChecks() throws Exception {
		login("13800000002", "654321");
		// Each row holds old, new and repeated password and breaks one rule. The rules are old
		// length, old digits only, new length, new digits only, an empty repeat and a mismatched
		// repeat.
		String[][] cases = { { "", "135790", "135790", "请输入6位数的旧密码" }, { "65432a", "135790", "135790", "密码只能为数字，请重新输入" },
				{ "654321", "13579", "13579", "请输入6位数的新密码" }, { "654321", "13579a", "13579a", "密码只能为数字，请重新输入" },
				{ "654321", "135790", "", "请再次输入新密码" }, { "654321", "135790", "135791", "两次输入的新密码不一致，请重新输入" } };
		for (String[] k : cases) {
			changePwd(k[0], k[1], k[2]);
			assertEquals(k[3], ShadowToast.getTextOfLatestToast());
		}
		// Typing a space into the new-password field is refused while typing: a toast appears and
		// the field keeps only "135".
		ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(c, R.id.passwod_new_edit, "135 ");
		assertEquals("密码里不能输入空格", ShadowToast.getTextOfLatestToast());
		assertEquals("135", text(c, R.id.passwod_new_edit));
		// Idles, then checks that the server password is unchanged, so none of the refused cases
		// reached the server.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("654321", server.password("13800000002"));
	}

	@Test
	public void changePasswordRefusedForWrongOldOrStoppedNumber() throws Exception {
		login("13800000002", "654321");
		// A wrong old password is refused by the server. The password stays the same, and unlike a
		// successful change the user stays logged in.
		changePwd("000000", "135790", "135790");
		toast("原密码错误");
		assertEquals("654321", server.password("13800000002"));
		assertNotNull(HDApplication.user);
		// Account 13800000003 is refused because of its number's state, even with the correct old
		// password.
		login("13800000003", "111111");
		changePwd("111111", "135790", "135790");
		toast("尊敬的用户，由于您的号卡已停机/挂失，无法修改服务密码");
		assertEquals("111111", server.password("13800000003"));
	}

	@Test
	public void clearCacheCancelKeepsTheFiles() throws Exception {
		HDActivity main = moreTab();
		File dir = new File(FileService.getAppDir() + "/cache");
		dir.mkdirs();
		new FileOutputStream(new File(dir, "a")).close();
		((ListView) main.findViewById(R.id.more_list)).performItemClick(null, 2, 2);
		// The negative button cancels. After idling, the file still exists and no toast was shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(new File(dir, "a").exists());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
