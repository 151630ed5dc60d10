/*
 * Shows a web payment page for a phone top-up. The phone, price and order id come from the intent
 * extras "rechargePhone", "rechargePrice" and "payOrderId". init sets up a JavaScript-enabled
 * WebView with no cache. It copies the app's HAS_LOGINED cookie into the WebView cookie store for
 * remoteURL, then loads the getUpay.do page with the three values as query parameters. A progress
 * dialog opened in onCreate is closed when the page finishes loading or when an error ends the
 * activity.
 */
package com.valvalio.mobile.personal.client.service.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvalio.mobile.eve.util.ToastMessage;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.service.activity.pay.web.JsInterface;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.Set;

import org.apache.http.cookie.Cookie;

/**
 * @description 支付宝网页支付
 * 
 */
public class MPayAliWebActivity extends HDBaseActivity implements
		View.OnClickListener {
	private WebView webView;
	private JsInterface jsInterface;
	private static final String TAG = "web";
	private String phoneNum;
	private String payment;
	private String aliTn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_ali_web);
		((CommonTitleView) findViewById(R.id.title)).setTitle("支付");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("rechargePhone");
		payment = intent.getStringExtra("rechargePrice");
		aliTn = intent.getStringExtra("payOrderId");
		// The dialog is started before init so it covers the page load; onPageFinished or
		// onReceivedError closes it.
		startProgressDialog();
		init();
	}

	private void init() {
		webView = (WebView) findViewById(R.id.web);
		if (webView != null) {
			jsInterface = new JsInterface(webView, "android", this);
			WebSettings webSettings = webView.getSettings();
			// With no cache, the payment page is fetched fresh on every load.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setJavaScriptEnabled(true);

			webSettings.setSupportZoom(false);
			webSettings.setLoadWithOverviewMode(true);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link is loaded inside this WebView rather than handed to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					stopProgressDialog();
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					System.out.println(errorCode + "---" + description + "---"
							+ failingUrl);
					stopProgressDialog();
					ToastMessage.showMsg(MPayAliWebActivity.this, "网络异常，请稍后重试!");
					finish();
				}
			});
			webView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Consuming the long click stops the WebView's default long-press handling.
					return true;
				}
			});

			// CookieSyncManager must be created before getInstance is called.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			Set<String> keys = HDApplication.cookies.keySet();
			String value = "";
			// The value of a cookie named HAS_LOGINED is picked out of the app's cookie map. If
			// there is no such cookie, value stays empty and the cookie is still set with no
			// value.
			for (String key : keys) {
				Cookie c = HDApplication.cookies.get(key);
				if(c.getName().equals("HAS_LOGINED")){
					value = c.getValue();
				}
				System.out.println(c.getName() + "=========");
			}
			
			cookieManager.setCookie(HDApplication.remoteURL,"HAS_LOGINED="+value);
			CookieSyncManager.getInstance().sync();
			// The three values are appended to the URL without URL-encoding.
			webView.loadUrl(HDApplication.remoteURL+"/outinterfaces/aizt/mobilePayOnline/action/HandPayOnlineAction/getUpay.do?rechargePhone="+phoneNum+"&rechargePrice="+payment+"&payOrderId="+aliTn);
							
		} else {
			Log.d(TAG, "webView 初始化失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history; once there is none left, the default
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
