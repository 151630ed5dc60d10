/*
 * Lists voice plans available for a change. Row 0 of the ListView is a fixed header string from
 * resources, and each later row is the name of one AddBag returned by
 * OfferChangeSvcImpl.queryOffer for a condition id that is also read from resources. The AddBag
 * objects stay in list in the same order as their names in texts, so row n maps to list element
 * n-1. Tapping a plan row opens OfferDetaiActivity with that AddBag as "addBagVO", and the title's
 * back area finishes the activity.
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

public class YYOfferChangeActivity extends HDBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	private String strSqlFlag;
	private ListView itemList;
	private AddBagListAdatpter adapter;
	/**
	 * Row labels handed to the adapter. Index 0 is the header, and later indices follow the order
	 * of list.
	 */
	private ArrayList<String> texts = new ArrayList<String>();
	/**
	 * Stays null until loadAddbag succeeds, which is why onItemClick checks for null and empty.
	 */
	private List<AddBag> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.offerchange_activity_yy);

		this.init(); 

	}
	

	private void init() {	
		
		((CommonTitleView) this.findViewById(R.id.title)).setTitle("套餐变更");
		this.findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		this.findViewById(R.id.title_left_linear).setOnClickListener(this);
		
		itemList = (ListView) this.findViewById(R.id.offerChange_yy_list);
		itemList.setDivider(null);
		// Cleared before the header is added, so the header always sits at index 0.
		texts.clear();
		texts.add(this.getResources().getString(R.string.offerchange_zh_c2));
		adapter = new AddBagListAdatpter(this, texts);
		itemList.setAdapter(adapter);
		
		itemList.setOnItemClickListener(this);
		
		// Results arrive asynchronously and are appended after the header row.
		loadAddbag(this.getResources().getString(R.string.offerchange_s1));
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

	private void loadAddbag(final String condId) {
		new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(Object o) {
				stopProgressDialog();
				HDJSONBean json = (HDJSONBean) o;
				System.out.println(json);
				Log.i("info", "json=" + json);
				if (null == json)
					return;
				if (json.isSuccess()) {
					// Parsed from the "list" key of the response data.
					list = json.dataToObjectList("list", AddBag.class);
					if (null != list && list.size() != 0) {
						for(int i = 0;i<list.size();i++){
							// Names are appended in list order, which keeps row position equal to
							// list index plus one.
							texts.add(list.get(i).getPlanName());
							// The adapter is notified after each appended name so the ListView
							// shows the new rows.
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(YYOfferChangeActivity.this, "找不到任何语音套餐！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(YYOfferChangeActivity.this,
							json.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new OfferChangeSvcImpl().queryOffer(condId);
				return json;
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position){
		// The header row has no action.
		case 0:
			
			break;
		default :
			// Covers a tap made while list is still null or came back empty.
			if(null==list||list.size()==0){
				Toast.makeText(this, "找不到该语音套餐信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent= new Intent(this,OfferDetaiActivity.class);
			Bundle bundle = new Bundle();
			// 第0行为标题，列表数据从第1行开始
			AddBag addBagVO = list.get(position-1);
			bundle.putSerializable("addBagVO", addBagVO);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		}
	}
}
