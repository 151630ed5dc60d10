/*
 * Lists data plans that can be switched to. init seeds texts with a header string, binds
 * AddBagListAdatpter and starts loadAddbag with a condition id taken from string resources. The
 * task queries OfferChangeSvcImpl.queryOffer and keeps the returned AddBag list in the list field.
 * It then appends each plan name after the header. A tapped row maps to list index position minus
 * one, and its AddBag is passed to OfferDetaiActivity under "addBagVO".
 */
package com.valvalio.mobile.personal.client.service.activity.deal.offerChange;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.more.adapter.AddBagListAdatpter;
import com.valvalio.mobile.personal.client.service.model.AddBag;
import com.valvalio.mobile.personal.client.service.svc.deal.impl.OfferChangeSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量变更主页
 */
public class DataOfferChangeActivity extends HDBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private String strSqlFlag;
	private ListView itemList;
	private AddBagListAdatpter adapter; // 标签使用
	private ArrayList<String> texts = new ArrayList<String>(); // 标签数据
	private List<AddBag> list=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerchange_activity_data);
		init();
	}

	private void init() {
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("套餐变更");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		itemList = (ListView) findViewById(R.id.offerChange_data_list);
		itemList.setDivider(null);
		// Clearing first leaves the header alone at index 0, so every loaded plan sits one row
		// below its index in list.
		texts.clear();
		texts.add(this.getResources().getString(R.string.offerchange_zh_c3));
		adapter = new AddBagListAdatpter(this, texts);
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(this);
		// The query's condition id is the offerchange_s2 string resource.
		loadAddbag(this.getResources().getString(R.string.offerchange_s2));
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

	private void loadAddbag(String condId) {
		EveAsyncTask task = new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Object data) {
				HDJSONBean json = (HDJSONBean) data;
				System.out.println(json);
				Log.i("info","json="+json);

				if (json != null) {
					if (json.isSuccess()) {
						// The parsed list replaces the field that onItemClick indexes into,
						// keeping rows and plans in the same order.
						list = json.dataToObjectList("list",
								AddBag.class);
						if(list==null||list.size()==0){
							Toast.makeText(DataOfferChangeActivity.this, "找不到任何数据套餐！",
									Toast.LENGTH_SHORT).show();
						}else{
							// For example, three plans make texts [header, p0, p1, p2], so row 2
							// shows p1.
							for(int i=0;i<list.size();i++){
								texts.add(list.get(i).getPlanName());
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						Toast.makeText(DataOfferChangeActivity.this,
								json.getErrMsg(), Toast.LENGTH_SHORT).show();
					}

				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new OfferChangeSvcImpl().queryOffer(
						condId);
				return json;
			}
		};
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// A tap before the load finishes, or after an empty or failed load, finds no list and
		// shows a toast instead of indexing.
		if(list==null||list.size()==0){
			Toast.makeText(DataOfferChangeActivity.this, "找不到该数据套餐信息！",
					Toast.LENGTH_SHORT).show();
		}else if(position>0){
			// 第0行是标题行，套餐从第1行开始
			Intent intent = new Intent(this, OfferDetaiActivity.class);
			Bundle bundle = new Bundle();
			// The row is shifted past the header: row 1 sends list[0], row 3 sends list[2].
			bundle.putSerializable("addBagVO", list.get(position-1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	
	}
}
