/*
 * Orders data add-on packs for the logged-in user. They are shown as a list whose first two rows
 * are fixed entries and whose remaining rows are the pack plans loaded from the server. init
 * starts two independent background loads: one fills the name line with the user's ordered offers,
 * and the other appends plan names to the shared texts list behind the adapter. A tap on a plan
 * row passes the matching AddBag as a serializable extra to AddBagOrderDetailActivity, while the
 * second row opens the ordered-offer query screen.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.more.adapter.AddBagListAdatpter;
import com.valvalio.mobile.personal.client.service.activity.deal.addbagOrder.AddBagOrderDetailActivity;
import com.valvalio.mobile.personal.client.service.activity.query.OrderedOfferActivity;
import com.valvalio.mobile.personal.client.service.model.AddBag;
import com.valvalio.mobile.personal.client.service.model.OrderedOffer;
import com.valvalio.mobile.personal.client.service.svc.deal.impl.AddBagSvcImpl;
import com.valvalio.mobile.personal.client.service.svc.query.impl.OrderedOfferSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油包订购页面
 */
public class AddBagActivity extends HDBaseActivity implements OnClickListener,
		OnItemClickListener {

	private EditText editNum;
	private ImageView btnMinus;
	private ImageView btnPlus;
	private TextView bagNum;
	private TextView addBagPrice;
	private TextView addbagAvailable;
	private Button addbagBtn;
	private ListView itemList;
	private AddBagListAdatpter adapter;
	private GasBagBean bag;
	private int num = 1;	
	private TextView txtUsername;
	private TextView txtOrdername;
	/**
	 * Backing list of the adapter: index 0 holds the description text, index 1 the my-orders
	 * entry, then one plan name per loaded AddBag in server order.
	 */
	private ArrayList<String> texts =new ArrayList<String>();
	/**
	 * Filled by forkList from the ordered-offer query: offers of type "1" go here, and type "0"
	 * goes into productList.
	 */
	private List<OrderedOffer> offerList =new ArrayList<OrderedOffer>();
	private List<OrderedOffer> productList =new ArrayList<OrderedOffer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.addbag_order);
		
		init();
	}

	private void init() {
		
		 CommonTitleView titleView = (CommonTitleView) this.findViewById(R.id.title);
		 titleView.setTitle("加油包订购");
		 this.findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		 this.findViewById(R.id.title_left_linear).setOnClickListener(this);
		 txtUsername =(TextView) this.findViewById(R.id.addBagTvUsername);
		 txtOrdername =(TextView) this.findViewById(R.id.addBagTvOrdername);
		 // Reads the session user without a null check, so this screen needs a logged-in user.
		 txtUsername.setText(HDApplication.user.custName);
		 getUserOffer(txtOrdername);
		 itemList = (ListView) this.findViewById(R.id.addbgivr_list);
			itemList.setDivider(null);
			this.texts.clear();
			this.texts.add(this.getResources().getString(R.string.addbag_desc0_jyb));
			adapter = new AddBagListAdatpter(this,this.texts);
			itemList.setAdapter(adapter);
			itemList.setOnItemClickListener(this);
			
			// The plan condition id comes from a string resource and is sent unchanged to the pack
			// query.
			loadAddbag(this.getResources().getText(R.string.addbag_sql_c1)+"");			
		 // Added after loadAddbag is started; onItemClick expects this entry at index 1, with
		 // plans from index 2.
		 texts.add(this.getResources().getString(R.string.addbag_myordername));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			this.finish();
			break;
	
		default:
			break;
		}
		
	}
	
	/**
	 * Splits by offer type: "1" goes into offerList, "0" into productList, and any other type is
	 * dropped. A null or empty input leaves both lists as they were, because the clear only
	 * happens for a non-empty list.
	 */
	private void forkList(List<OrderedOffer> list){
		if(list!=null&&list.size()>0){
			offerList.clear();
			productList.clear();
			for(OrderedOffer offer:list){
				if("1".equals(offer.getOfferType())){
					offerList.add(offer);
				}else if("0".equals(offer.getOfferType())){
					productList.add(offer);
				}
			}
		}
	}
	
	private void getUserOffer(final TextView txtOrdername){
		
		// Runs without a progress dialog; a failed or empty result leaves the name line as it was.
		new EveAsyncTask(null) {

			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected void onPostExecute(Object data) {
				HDJSONBean json = (HDJSONBean) data;
				if(json != null&&json.isSuccess()){//请求成功
					List<OrderedOffer> list =json.dataToObjectList("infoList",
							OrderedOffer.class);
					if(list!=null&&list.size()>0){
						forkList(list);
						// Joins the non-null names with commas and trims the last comma: names A
						// and B build "A,B," and end as "A,B". If every name is null, the string
						// stays empty and an empty text is set.
						String names="";
						if(offerList!=null&&offerList.size()>0){
							for(int i=0;i<offerList.size();i++){
								if(offerList.get(i).getOfferName()!=null){
									names+=offerList.get(i).getOfferName()+",";
								}
							}
							if("".equals(names)){
								names="";
							}else{
								names=names.substring(0, names.length()-1);
							}
							txtOrdername.setText(names);
						}
					}
				}
			}
			
			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json ;
				OrderedOfferSvcImpl svc =new OrderedOfferSvcImpl();
				json = svc.queryOrderedOffer(HDApplication.user.phoneNum);
				return json;
			}}.execute();
	}
	
	/**
	 * Plans from the last successful load; onItemClick maps row n to list.get(n - 2).
	 */
	private List<AddBag> list = null;
	
	private void loadAddbag(String condId){
		
		new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}
			
			@Override
			protected void onPostExecute(Object data) {
				stopProgressDialog();
				HDJSONBean json = (HDJSONBean) data;
				System.out.println(json);
				Log.i("AddBagActivity_info", "json="+json);
				if(json != null){
					if(json.isSuccess()){
						list = json.dataToObjectList("list",
								AddBag.class);						
						// An empty plan list shows a toast and adds no rows, leaving only the two
						// fixed entries.
						if (list == null || list.size() == 0)
							Toast.makeText(AddBagActivity.this, "找不到加油包套餐",
								Toast.LENGTH_SHORT).show();
						else {					
								for (int i = 0 ;i <list.size();i++) {
									AddBag bag = list.get(i);
									texts.add(bag.getPlanName());
									adapter.notifyDataSetChanged();
								}
							}
					}else{
						Toast.makeText(AddBagActivity.this, json.getErrMsg(), Toast.LENGTH_SHORT).show();
					} 
				}
			}
			
			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json ;
				AddBagSvcImpl svc =new AddBagSvcImpl();
				json = svc.queryAvailableAddBag(HDApplication.user.phoneNum,condId);
				return json;
			}}.execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Until plans have loaded, any tap, including one on the two fixed rows, only shows a
		// toast.
		if (list == null || list.size() == 0) {
			Toast.makeText(AddBagActivity.this, "找不到改加油包套餐",Toast.LENGTH_SHORT).show();
		}
		else {
			// Row 0 is the description text and does nothing.
			if(position ==0){
				
			}else if(position == 1){
				Intent offerIntent =new Intent(this,OrderedOfferActivity.class);
				startActivity(offerIntent);
			}
			else {
				Intent intent = new Intent(this,
						AddBagOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// The offset of 2 skips the fixed entries: with three plans, a tap on row 3 sends
				// list.get(1).
				bundle.putSerializable("addBagVO", list.get(position-2));
				intent.putExtras(bundle);
				startActivity(intent);
			}			
		}
		
	}

}
