/*
 * Drives LoginActivity and FindPwdActivity against the test server through their fields and
 * buttons. A good login must set HDApplication.user, open HDActivity and leave the server
 * recording the session. Bad input and wrong passwords must show their own toast and do nothing
 * else. A password reset needs a code the server has issued, read back through server.resetCode.
 * The reset form is then checked field by field, and resetting the logged-in number must also log
 * out and clear auto-login. The server lives for the whole class, so the tests that change a
 * password use numbers no other test here logs in with.
 */
package com.valvalio.mobile.personal.client.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.HDActivity;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.login.svc.impl.LoginSvcImpl;
import com.valvalio.mobile.personal.util.AutoLoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in and reset a forgotten password; then their field checks and server refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends TestSupport {

	/**
	 * Returns the field so callers can read back what an input filter left.
	 */
	private static EditText edit(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.setText(text);
		return e;
	}

	/**
	 * Reset first so the wait sees only the toast this click raises. Some toasts appear only after
	 * a server reply, hence the wait.
	 */
	private static void toastAfterClick(Activity a, int button, String expected) {
		ShadowToast.reset();
		a.findViewById(button).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	private static LoginActivity loginScreen(String phone, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		edit(a, R.id.login_phone, phone);
		edit(a, R.id.login_pwd, pwd);
		return a;
	}

	/** Opens FindPwdActivity, asks for a code for the number and returns the screen once the server issued it. */
	private FindPwdActivity codeIssued(String phone) {
		FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		edit(a, R.id.phone_edit, phone);
		a.findViewById(R.id.verifiction_btn).performClick();
		// Waits for the server to hold a code for the number, then for the button's countdown
		// label. By then the number field must be locked.
		idleUntil(() -> server.resetCode(phone) != null);
		idleUntil(() -> ((TextView) a.findViewById(R.id.verifiction_btn)).getText().toString().endsWith("秒"));
		assertFalse(a.findViewById(R.id.phone_edit).isEnabled());
		return a;
	}

	private static void fillReset(Activity a, String code, String pwd, String again) {
		edit(a, R.id.verifiction_edit, code);
		edit(a, R.id.first_password_edit, pwd);
		edit(a, R.id.second_password_edit, again);
	}

	/**
	 * Calls the login service directly, so neither the screen nor HDApplication.user is touched.
	 */
	private static boolean serverTakes(String phone, String pwd) throws Exception {
		return new LoginSvcImpl().login(phone, pwd).isSuccess();
	}

	@Test
	public void loginSetsTheUserAndOpensMain() {
		LoginActivity a = loginScreen("13800000001", "123456");
		a.findViewById(R.id.btn_login_login).performClick();
		Intent next = nextStarted(a);
		assertEquals(HDActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001", HDApplication.user.phoneNum);
		assertTrue(server.loggedIn("13800000001"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginRefusesBadInputAndWrongPassword() {
		// Each row holds a number, a password and the expected toast. Every row but the last fails
		// the screen's own checks. The last passes them and is refused by the server.
		String[][] cases = {
				{ "", "123456", "请输入手机号码" },
				{ "13800000001", "", "请输入密码" },
				{ "1380000000", "123456", "请输入11位手机号码" },
				{ "1380000000a", "123456", "请输入11位手机号码" },
				{ "13800000001", "12345", "请输入正确的密码（密码为六位数字密码）" },
				{ "13800000001", "12345a", "请输入正确的密码（密码为六位数字密码）" },
				{ "13800000001", "000000", "手机号码或服务密码错误" } };
		for (String[] c : cases) {
			LoginActivity a = loginScreen(c[0], c[1]);
			toastAfterClick(a, R.id.btn_login_login, c[2]);
			assertNull(shadowOf(a).getNextStartedActivity());
			assertNull(HDApplication.user);
		}
		LoginActivity a = loginScreen("13800000001", "");
		// Typing a space is filtered out of the text and raises its own toast.
		EditText pwd = edit(a, R.id.login_pwd, "123 ");
		assertEquals("123", pwd.getText().toString());
		assertEquals("密码里不能输入空格", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetWithTheIssuedCodeChangesThePassword() throws Exception {
		String phone = "13800000003";
		FindPwdActivity a = codeIssued(phone);
		fillReset(a, server.resetCode(phone), "333333", "333333");
		toastAfterClick(a, R.id.reset_btn, "重置密码成功");
		assertEquals("333333", server.password(phone));
		// The number's earlier password is no longer accepted once the reset has gone through.
		assertFalse(serverTakes(phone, "111111"));
		assertTrue(serverTakes(phone, "333333"));
	}

	@Test
	public void resetChecksFieldsAndCode() throws Exception {
		FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		toastAfterClick(a, R.id.verifiction_btn, "请输入手机号");
		edit(a, R.id.phone_edit, "138000");
		toastAfterClick(a, R.id.verifiction_btn, "请输入正确的手机号");
		edit(a, R.id.phone_edit, "13900000009");
		// This number passes the format checks but is one the server does not serve.
		toastAfterClick(a, R.id.verifiction_btn, "非本网用户");
		// No code was issued, so the number field stays editable.
		assertTrue(a.findViewById(R.id.phone_edit).isEnabled());

		String phone = "13800000002";
		a = codeIssued(phone);
		String code = server.resetCode(phone);
		// Picks a code sure to differ from the issued one.
		String wrong = code.equals("000000") ? "000001" : "000000";
		// Each row holds a number, a code, a password, the repeated password and the expected
		// toast. Each row breaks exactly one field, in the order the screen checks them.
		String[][] cases = {
				{ "", code, "222222", "222222", "请输入电话号码" },
				{ "1380000000", code, "222222", "222222", "请输入11位电话号码" },
				{ phone, "", "222222", "222222", "请输入验证码" },
				{ phone, code, "22222", "22222", "请输入6位数的新密码" },
				{ phone, code, "22222a", "22222a", "密码只能为数字，请重新输入" },
				{ phone, code, "222222", "", "请再次输入新密码" },
				{ phone, code, "222222", "222223", "两次输入的密码不一致,请确认之后再输入" },
				{ phone, wrong, "222222", "222222", "验证码错误" } };
		for (String[] c : cases) {
			// setText still works on the number field, even though codeIssued disabled it.
			edit(a, R.id.phone_edit, c[0]);
			fillReset(a, c[1], c[2], c[3]);
			toastAfterClick(a, R.id.reset_btn, c[4]);
		}
		// None of the refused attempts changed the number's original password.
		assertEquals("654321", server.password(phone));
		assertTrue(serverTakes(phone, "654321"));
	}

	@Test
	public void resetOfTheLoggedInNumberLogsOut() throws Exception {
		String phone = "13800000004";
		// Logs in and saves auto-login for the same number, so the reset can be shown to undo
		// both.
		login(phone, "222222");
		AutoLoginUtil.putAutoLogin(true);
		AutoLoginUtil.putPhone(phone);
		AutoLoginUtil.putPwd("222222");
		FindPwdActivity a = codeIssued(phone);
		fillReset(a, server.resetCode(phone), "444444", "444444");
		toastAfterClick(a, R.id.reset_btn, "重置密码成功");
		assertEquals(HDActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertNull(HDApplication.user);
		assertFalse(AutoLoginUtil.isAutoLogin());
		assertTrue(serverTakes(phone, "444444"));
	}
}
