/*
 * Tests the customer service tab. Its hotline row opens a CustomDialog: confirm starts a call
 * intent and cancel starts nothing. Its FAQ rows open either an asset page in QAPagerActivity or
 * AboutUsActivity. customTab builds HDActivity, waits for the home pager, then switches to tab 2
 * and waits for the hotline row to exist. page() builds the pager screen from the started intent
 * and checks that the file its WebView loads exists among the assets and is not empty.
 */
package com.valvalio.mobile.personal.client.customService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.TestSupport;
import com.valvalio.mobile.personal.client.HDActivity;
import com.valvalio.mobile.personal.client.customService.qa.QAIndexActivity;
import com.valvalio.mobile.personal.client.customService.qa.QAPagerActivity;
import com.valvalio.mobile.personal.client.customService.qa.QAServiceActivity;
import com.valvalio.mobile.personal.client.more.activity.AboutUsActivity;
import com.valvalio.mobile.personal.widget.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.List;

/** Jobs of the 客服 tab: the hotline and the FAQ pages. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest extends TestSupport {

	private static HDActivity customTab() {
		final HDActivity main = Robolectric.buildActivity(HDActivity.class).setup().get();
		final ViewPager ads = (ViewPager) main.findViewById(R.id.viewPager);
		idleUntil(() -> ads.getAdapter() != null);
		// changeTab is static and acts on the tab host of the screen built above. The row appears
		// only once the tab's fragment is attached.
		HDActivity.changeTab(2);
		idleUntil(() -> main.findViewById(R.id.online_call_lay) != null);
		return main;
	}

	private static Dialog callDialog(HDActivity main) {
		main.findViewById(R.id.online_call_lay).performClick();
		// The click shows the dialog right away, so it is read without idling the looper.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CustomDialog && d.isShowing());
		// The dialog's texts are gathered from its whole decor view, so the check does not depend
		// on which child view holds each text.
		List<String> shown = texts(d.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("蓝山通信客服电话") && shown.contains("4001234567"));
		return d;
	}

	/** Opens QAPagerActivity as started and returns the page its WebView loads, checking the asset exists. */
	private static String page(Intent started, String title) throws Exception {
		assertEquals(QAPagerActivity.class.getName(), started.getComponent().getClassName());
		Activity pager = Robolectric.buildActivity(QAPagerActivity.class, started).setup().get();
		assertTrue(texts(pager.findViewById(R.id.title)).contains(title));
		String url = shadowOf((WebView) pager.findViewById(R.id.webview)).getLastLoadedUrl();
		String prefix = "file:///android_asset/";
		assertTrue(url, url.startsWith(prefix));
		InputStream in = pager.getAssets().open(url.substring(prefix.length()));
		assertTrue(in.read() >= 0);
		in.close();
		// Keeps only the file name after the last slash, which the tests compare.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	@Test
	public void hotlineConfirmDialsTheNumber() {
		HDActivity main = customTab();
		callDialog(main).findViewById(R.id.dialog_button1).performClick();
		Intent call = nextStarted(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4001234567"), call.getData());
	}

	@Test
	public void faqRowsOpenTheirPages() throws Exception {
		HDActivity main = customTab();
		main.findViewById(R.id.QA_lay).performClick();
		Intent qa = nextStarted(main);
		assertEquals(QAIndexActivity.class.getName(), qa.getComponent().getClassName());
		QAIndexActivity index = Robolectric.buildActivity(QAIndexActivity.class, qa).setup().get();
		ListView list = (ListView) index.findViewById(R.id.qa_index_list);
		assertEquals(2, list.getAdapter().getCount());
		// A null view is passed because the list's click handling only needs the position and id.
		list.performItemClick(null, 0, 0);
		assertEquals("H500.html", page(nextStarted(index), "网上营业厅"));
		list.performItemClick(null, 1, 1);
		assertEquals(AboutUsActivity.class.getName(), nextStarted(index).getComponent().getClassName());
	}

	@Test
	public void hotlineCancelDialsNothing() {
		HDActivity main = customTab();
		callDialog(main).findViewById(R.id.dialog_button2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Second-level lists: section X, row Y opens the asset page H5XY.html with the row's title. */
	@Test
	public void qaServiceRowsOpenExistingPages() throws Exception {
		// Row counts per section: 7 in section 0 and 3 in section 1.
		int[] rows = { 7, 3 };
		for (int x = 0; x < rows.length; x++) {
			// The screen reads position as a String extra, so the index is passed as text.
			Intent in = new Intent().putExtra("position", "" + x).putExtra("titleName", "T");
			QAServiceActivity svc = Robolectric.buildActivity(QAServiceActivity.class, in).setup().get();
			ListView list = (ListView) svc.findViewById(R.id.qa_index_list);
			assertEquals(rows[x], list.getAdapter().getCount());
			for (int y = 0; y < rows[x]; y++) {
				list.performItemClick(null, y, y);
				// For example, section 1, row 2 must open H512.html, titled with the first text of
				// that row's cell.
				assertEquals("H5" + x + y + ".html", page(nextStarted(svc), texts(list.getAdapter().getView(y, null, list)).get(0)));
			}
		}
	}
}
