package com.valvalio.mobile.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.common.model.User;
import com.valvalio.mobile.personal.client.login.svc.impl.LoginSvcImpl;
import com.valvalio.mobile.stub.server.OperatorServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the app's tests: the server stand-in of stubs/ on 127.0.0.1, reached
 * through the app's own setting (the system property remoteURL), and waits on the main looper.
 */
public abstract class TestSupport {

	protected static OperatorServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = OperatorServer.start(0);
		System.setProperty("remoteURL", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("remoteURL");
	}

	@Before
	public void forgetSession() {
		HDApplication.user = null;
		EveApplication.cookies.clear();
	}

	/** Logs in through the app's own login service, as LoginActivity does on success. */
	public static User login(String phone, String password) throws Exception {
		HDJSONBean json = new LoginSvcImpl().login(phone, password);
		HDApplication.user = (User) json.dataToObject("user", User.class);
		return HDApplication.user;
	}

	/** Runs the main looper, letting background work finish, until the condition holds. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the main looper");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity that the given one starts. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The texts of all TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}
}
