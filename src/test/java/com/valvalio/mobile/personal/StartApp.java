/*
 * Runs the app's launch under Robolectric against the test server. The splash screen must start
 * HDActivity, which is then built from that same intent and run until its home grid has an
 * adapter. The test then gathers the texts of every tab indicator, the login bar and every grid
 * cell, and prints them. It asserts four tabs, a visible login bar (TestSupport clears the user
 * before each test) and at least six grid cells.
 */
package com.valvalio.mobile.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import com.valvalio.mobile.personal.client.HDActivity;
import com.valvalio.mobile.personal.client.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches SplashActivity as the host does, against the server stand-in, runs it until
 * the main screen is up and prints what that screen shows. Run alone with
 * {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends TestSupport {

	@Test
	public void splashOpensTheMainScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(HDActivity.class.getName(), next.getComponent().getClassName());

		// Building from the splash's own intent keeps whatever extras the splash put in it.
		HDActivity main = Robolectric.buildActivity(HDActivity.class, next).setup().get();
		final GridView grid = (GridView) main.findViewById(R.id.grid);
		// The grid's adapter appears only after background work, so the main looper is run until
		// it is set.
		idleUntil(() -> grid != null && grid.getAdapter() != null);

		List<String> tabs = new ArrayList<String>();
		for (String tag : HDActivity.TAB_TAG) {
			TabHost.TabSpec spec = shadowOf(HDActivity.fragmentTabHost).getSpecByTag(tag);
			tabs.addAll(texts(shadowOf(spec).getIndicatorAsView()));
		}
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Passing no recycled view makes the adapter inflate a fresh cell for each position,
			// so its texts can be read without a layout pass.
			labels.addAll(texts(grid.getAdapter().getView(i, null, grid)));
		}
		View loginBar = main.findViewById(R.id.login_lay);
		System.out.println("Main screen: " + main.getString(R.string.app_name));
		System.out.println("Tabs: " + tabs);
		System.out.println("Login bar: " + (loginBar.getVisibility() == View.VISIBLE ? texts(loginBar) : "hidden"));
		System.out.println("Home grid: " + labels);

		assertEquals(4, tabs.size());
		assertEquals(View.VISIBLE, loginBar.getVisibility());
		assertTrue(labels.size() >= 6);
	}
}
