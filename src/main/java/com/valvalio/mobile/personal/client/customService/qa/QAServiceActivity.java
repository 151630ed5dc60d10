/*
 * Second-level help menu. The position extra selects which fixed list of topic names fills the
 * list. The adapter is attached to the empty list first, and init fills it afterwards, calling
 * notifyDataSetChanged so the view updates. Tapping a topic opens QAPagerActivity on the page
 * given by that position and the row index.
 */
package com.valvalio.mobile.personal.client.customService.qa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.more.adapter.QAIndexListAdatpter;
import com.valvalio.mobile.personal.client.service.model.AddBag;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级目录
 */
public class QAServiceActivity extends HDBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView itemList;
	private QAIndexListAdatpter adapter;
	private ArrayList<String> texts = new ArrayList<String>();
	private List<AddBag> list = null;
	private String strPositionX;
	private String strSqlFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_activity_index);
		// Kept as a field because onItemClick forwards it unchanged as strPositionX.
		strPositionX = (String) getIntent().getSerializableExtra("position");
		String titleName = (String) getIntent().getSerializableExtra("titleName");
		((CommonTitleView) findViewById(R.id.title)).setTitle(titleName);
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);

		itemList = (ListView) findViewById(R.id.qa_index_list);
		itemList.setDivider(null);
		texts.clear();
		adapter = new QAIndexListAdatpter(this, texts);
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(this);

		init(strPositionX);
	}

	private void init(String position) {
		texts.clear();
		// Only "0" and "1" have topics; any other value, including null, leaves the list empty, so
		// there is no row to tap.
		if("0".equals(position)){
			texts.add("网上营业厅");
			texts.add("卡号相关");
			texts.add("手机掌上营业厅");
			texts.add("业务查询相关");
			texts.add("业务办理相关");
			texts.add("微信营业厅");
			texts.add("使用帮助");
			adapter.notifyDataSetChanged();
		}else if("1".equals(position)){
			texts.add("计费规则");
			texts.add("基本产品资费");
			texts.add("其他功能资费");
			adapter.notifyDataSetChanged();
		}
		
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
		intent = new Intent(this, QAPagerActivity.class);
		Bundle bundle2 = new Bundle();
		bundle2.putCharSequence("strPositionX", strPositionX);
		// The row index becomes the page's Y part: e.g. position extra "1" and the second row
		// (index 1) load H511.html.
		bundle2.putCharSequence("strPositionY", position+"");
		// The tapped topic name becomes the page title.
		bundle2.putCharSequence("titleName", texts.get(position));
		intent.putExtras(bundle2);
		startActivity(intent);
	}

}
