/*
 * Shows one bundled HTML help page in a WebView, titled from the titleName extra, with the left
 * title area closing the screen.
 */
package com.valvalio.mobile.personal.client.customService.qa;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.widget.CommonTitleView;

/**
 * 问答内容显示
 */
public class QAPagerActivity extends HDBaseActivity implements View.OnClickListener {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_activity_page);
		String titleName = (String) getIntent().getSerializableExtra("titleName");
		((CommonTitleView) findViewById(R.id.title)).setTitle(titleName);
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		// Extras are put as CharSequence and read back through getSerializableExtra; the String
		// cast holds when the sender put a String.
		String strPositionX =(String) getIntent().getSerializableExtra("strPositionX");
		String strPositionY = (String) getIntent().getSerializableExtra("strPositionY");
		// A missing or empty Y falls back to "0", so callers that send only X, such as
		// QAIndexActivity, get page X0.
		if(strPositionY == null || "".equals(strPositionY)){
			strPositionY = "0";
		}
		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The page name is H5 followed by X and Y, e.g. X "1" and Y "2" load www/html/H512.html
		// from the app assets.
		String htmlName="H5"+strPositionX +strPositionY;
		webview.loadUrl("file:///android_asset/www/html/"+htmlName+".html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;

		default:
			break;
		}
	}
	
}
