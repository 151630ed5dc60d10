/*
 * Shows the top-level help menu. init sets the title, makes the left title area a back button, and
 * fills the list with two resource strings through QAIndexListAdatpter. Tapping the first row
 * opens QAPagerActivity on page column 0, with the row text as its title. Tapping the second row
 * opens AboutUsActivity.
 */
package com.valvalio.mobile.personal.client.customService.qa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.more.activity.AboutUsActivity;
import com.valvalio.mobile.personal.client.more.adapter.QAIndexListAdatpter;
import com.valvalio.mobile.personal.client.service.model.AddBag;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题主页
 */
public class QAIndexActivity extends HDBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView itemList;
	private QAIndexListAdatpter adapter;
	private ArrayList<String> texts = new ArrayList<String>();
	private List<AddBag> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_activity_index);
		init();
	}

	private void init() {
		((CommonTitleView) findViewById(R.id.title)).setTitle("常见问题");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);

		itemList = (ListView) findViewById(R.id.qa_index_list);
		itemList.setDivider(null);
		// Cleared before filling so the list holds exactly these two entries, in the order that
		// the positions in onItemClick depend on.
		texts.clear();
		texts.add(getResources().getString(R.string.qa_index_c1));
		texts.add(getResources().getString(R.string.qa_index_c5));
		adapter = new QAIndexListAdatpter(this, texts);
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(this);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent(this, QAPagerActivity.class);
			Bundle bundle2 = new Bundle();
			// Sent as the text "0"; QAPagerActivity reads it back as strPositionX and, since no
			// strPositionY is sent, loads page H500.
			bundle2.putCharSequence("strPositionX", position + "");
			bundle2.putCharSequence("titleName", texts.get(position));
			intent.putExtras(bundle2);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent();
			intent.setClass(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
