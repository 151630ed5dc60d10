/*
 * Lists the plans of one offer type, chosen on the previous screen, that the user can change to.
 * The type id arrives in the launching Intent as "cordID". It is sent together with the logged-in
 * user's phone number to OfferChangeSvcImpl.queryOffer, and a progress dialog shows while the
 * query runs. Plan names are appended below a header row in texts, while the AddBag objects are
 * kept in list. A tap on row n opens OfferDetaiActivity with list[n-1].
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
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.more.adapter.AddBagListAdatpter;
import com.valvalio.mobile.personal.client.service.model.AddBag;
import com.valvalio.mobile.personal.client.service.svc.deal.impl.OfferChangeSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按传入的类型ID查询可变更的套餐
 */
public class HodoEmploeOfferChange extends HDBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private String strSqlFlag;
	private ListView itemList;
	private AddBagListAdatpter adapter; // 标签使用
	private ArrayList<String> texts = new ArrayList<String>(); // 标签数据
	private List<AddBag> list=null;
	private String cordID;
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
		// The header goes in first, so the adapter's row 0 is never a plan and plan rows are
		// offset by one from list.
		texts.clear();
		texts.add(this.getResources().getString(R.string.offerchange_zh_c3));
		adapter = new AddBagListAdatpter(this, texts);
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(this);
		
		Intent intent =getIntent();
		// OfferChangeIndexActivity fills this extra with the chosen type's typeId; if it is absent
		// the value is null and is still passed to the query.
		cordID = intent.getStringExtra("cordID");
		System.out.println("!!!!!!~~~~~~~~~cordID = "+cordID);
		loadAddbag(cordID);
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
				// The dialog is paired with stopProgressDialog at the start of onPostExecute, so
				// it closes whatever the result.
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
						// The list field is what onItemClick reads, so it must stay in the same
						// order as the names appended after the header.
						list = json.dataToObjectList("list",
								AddBag.class);
						// An empty or missing list leaves only the header row and shows a toast.
						if(list==null||list.size()==0){
							Toast.makeText(HodoEmploeOfferChange.this, "暂无相应套餐！",
									Toast.LENGTH_SHORT).show();
						}else{
							// For example, two plans make texts [header, a, b]; row 1 is a and row
							// 2 is b.
							for(int i=0;i<list.size();i++){
								texts.add(list.get(i).getPlanName());
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						Toast.makeText(HodoEmploeOfferChange.this,
								json.getErrMsg(), Toast.LENGTH_SHORT).show();
					}

				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new OfferChangeSvcImpl().queryOffer(
						condId,HDApplication.user.phoneNum);
				return json;
			}
		};
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the header and does nothing; any other row maps to list index position minus
		// one.
		switch(position){
		case 0:
			break;
		// The list is checked before indexing, so a tap before loading finishes, or after an empty
		// load, shows a toast.
		default:if(list==null||list.size()==0){
			Toast.makeText(HodoEmploeOfferChange.this, "找不到该语音套餐信息！",
					Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, OfferDetaiActivity.class);
			Bundle bundle = new Bundle();
			// Row 2 sends list[1] to OfferDetaiActivity under the same "addBagVO" key that the
			// detail screen reads.
			bundle.putSerializable("addBagVO", list.get(position-1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		}
	}
}
