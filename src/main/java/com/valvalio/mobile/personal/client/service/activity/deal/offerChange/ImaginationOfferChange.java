/*
 * Lists the plans found with the offerchange_s3 condition id, in the same list layout as the
 * type-specific change screen. init puts the offerchange_zh_c4 header into texts and binds
 * AddBagListAdatpter. It then starts loadAddbag, which queries OfferChangeSvcImpl.queryOffer
 * behind a progress dialog. Returned plan names are appended below the header, and the AddBag
 * objects are kept in list. Tapping row n opens OfferDetaiActivity with list[n-1].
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
 * 畅想套餐
 */
public class ImaginationOfferChange extends HDBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private String strSqlFlag;
	private ListView itemList;
	private AddBagListAdatpter adapter; // 标签使用
	private ArrayList<String> texts = new ArrayList<String>(); // 标签数据
	private List<AddBag> list=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerchange_activity_yy);
		init();
	}

	private void init() {
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("套餐变更");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		itemList = (ListView) findViewById(R.id.offerChange_yy_list);
		itemList.setDivider(null);
		// The header is added after clearing so it is the only entry at index 0, which is why
		// clicks subtract one.
		texts.clear();
		texts.add(this.getResources().getString(R.string.offerchange_zh_c4));
		adapter = new AddBagListAdatpter(this, texts);
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(this);
		// Unlike the type-specific screen, the condition id is a fixed resource string and no
		// phone number is sent.
		loadAddbag(this.getResources().getString(R.string.offerchange_s3));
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
				// The dialog opened here is closed at the top of onPostExecute, so it ends on null
				// or failed results too.
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(Object data) {
				stopProgressDialog();
				HDJSONBean json = (HDJSONBean) data;
				System.out.println(json);
				Log.i("info","json="+json);

				if (json != null) {
					if (json.isSuccess()) {
						// The list field is replaced with the parsed plans, which onItemClick
						// indexes into.
						list = json.dataToObjectList("list",
								AddBag.class);
						// With no plans, only the header row remains and a toast says none were
						// found.
						if(list==null||list.size()==0){
							Toast.makeText(ImaginationOfferChange.this, "找不到任何畅想套餐！",
									Toast.LENGTH_SHORT).show();
						}else{
							// For example, plans [x, y, z] turn texts into [header, x, y, z], so
							// row 3 shows z.
							for(int i=0;i<list.size();i++){
								texts.add(list.get(i).getPlanName());
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						// A failed response shows the bean's error message, and texts keeps only
						// the header.
						Toast.makeText(ImaginationOfferChange.this,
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
		// Position 0 is the header row and is ignored.
		switch(position){
		case 0:
			break;
		// The list is checked first, so a tap before data arrives or after an empty result only
		// shows a toast.
		default:if(list==null||list.size()==0){
			Toast.makeText(ImaginationOfferChange.this, "找不到该语音套餐信息！",
					Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, OfferDetaiActivity.class);
			Bundle bundle = new Bundle();
			// The header offset is removed here: row 1 sends list[0].
			bundle.putSerializable("addBagVO", list.get(position-1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		}
	}
}
