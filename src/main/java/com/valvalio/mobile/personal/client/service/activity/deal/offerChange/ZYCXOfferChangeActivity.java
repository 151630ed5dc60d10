/*
 * Lists plans under a condition id supplied by the caller. Row 0 shows the caller's current offer
 * name, and the rows after it show the names of the AddBag plans returned by
 * OfferChangeSvcImpl.queryOffer. onCreate reads "offerName" and "condId" from the launching intent
 * before init, because init uses both. Tapping row n takes list element n-1, marks it as ordered
 * when its CRM id appears inside offerName, and opens OfferDetaiActivity with it as "addBagVO".
 */
package com.valvalio.mobile.personal.client.service.activity.deal.offerChange;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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

public class ZYCXOfferChangeActivity extends HDBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView bagNum;
	private ImageView btnMinus;
	private ImageView btnPlus;
	private Button addbagBtn;
	private EditText editNum;
	private TextView addBagPrice;
	private TextView addbagAvailable;
	private int num = 1;
	private String strSqlFlag;
	private ListView itemList;
	private AddBagListAdatpter adapter;
	private ArrayList<String> texts = new ArrayList<String>();
	private List<AddBag> list = null;
	/**
	 * Current offer name from the intent. It is shown as the header row and used for the ordered
	 * check in onItemClick, and it may be null.
	 */
	private String offerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.offerchange_activity_zycx);
		
		Intent intent = this.getIntent();
		offerName = (String) intent.getSerializableExtra("offerName");
		// Condition id passed to queryOffer. It must be set here because init hands it to
		// loadAddbag.
		strSqlFlag = (String) intent.getSerializableExtra("condId");
		
		this.init(); 

	}
	

	private void init() {	
		
		((CommonTitleView) this.findViewById(R.id.title)).setTitle("套餐变更");
		this.findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		this.findViewById(R.id.title_left_linear).setOnClickListener(this);
		
		itemList = (ListView) this.findViewById(R.id.offerChange_yy_list);
		itemList.setDivider(null);
		texts.clear();
		// Added even when null, so the header always occupies index 0 and plan rows stay offset by
		// one.
		texts.add(offerName);
		adapter = new AddBagListAdatpter(this, texts);
		itemList.setAdapter(adapter);
		
		itemList.setOnItemClickListener(this);
		
		loadAddbag(strSqlFlag);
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

	/**
	 * onPreExecute is empty, so no progress dialog appears while the plans load.
	 */
	private void loadAddbag(final String condId) {
		new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Object o) {
				HDJSONBean json = (HDJSONBean) o;
				System.out.println(json);
				Log.i("info", "json=" + json);
				if (null == json)
					return;
				if (json.isSuccess()) {
					// Parsed from the "list" key, and names are appended in the same order, so row
					// n lines up with element n-1.
					list = json.dataToObjectList("list", AddBag.class);
					if (null != list && list.size() != 0) {
						for(int i = 0;i<list.size();i++){
							texts.add(list.get(i).getPlanName());
							// The adapter is notified after each appended name so the ListView
							// shows the new rows.
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(ZYCXOfferChangeActivity.this, "找不到任何套餐！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ZYCXOfferChangeActivity.this,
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
		case 0:
			
			break;
		default :
			// Covers a tap made while list is still null or came back empty.
			if(null==list||list.size()==0){
				Toast.makeText(this, "找不到该套餐信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Because the header sits at row 0, position 1 reads list.get(0) and position 3 reads
			// list.get(2).
			AddBag addBagVO = list.get(position-1);
			// 当前套餐名中含有该套餐编码时标记为已订购
			if(offerName!=null&&!"".equals(offerName)){
				// This is a substring test: a CRM id "ABC" matches an offerName "Plan ABC 50", as
				// does any id that appears anywhere inside the name.
				if(offerName.indexOf(addBagVO.getCrmId())!=-1){
					// The flag is set on the same AddBag that goes into the bundle next, so it is
					// sent with the detail screen's extra.
					addBagVO.setOrder(true);
				}
			}
			
			Intent intent= new Intent(this,OfferDetaiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("addBagVO", addBagVO);
			
			
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		}
	}
}
