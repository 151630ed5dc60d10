/*
 * Loads a menu for the current user and lists it. getMenu starts before the views are looked up
 * and relies on its reply arriving after onCreate has bound them. The reply's list map is split:
 * the mainMenu entry fills i_free, and every other key/value pair becomes a row with "ids" and
 * "name" for MenuInfoAdapter. The name label is set directly from HDApplication.user.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.adapter.MenuInfoAdapter;
import com.valvalio.mobile.personal.client.service.svc.deal.impl.MenuInfoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
public class MenuInfoActivity extends HDBaseActivity implements View.OnClickListener{
	
	private TextView user_name,i_free;
	private ListView menu_listview;
	/**
	 * Replaced by a new adapter on each successful load.
	 */
	private MenuInfoAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulist);
		// Started before the views are bound; its result handler uses i_free and menu_listview,
		// which are assigned just below.
		getMenu(true);
		
		user_name = (TextView) findViewById(R.id.user_name);
		i_free = (TextView) findViewById(R.id.i_free);
		menu_listview = (ListView) findViewById(R.id.menu_listview);
		user_name.setText(HDApplication.user.custName);
	}
	@Override
	public void onClick(View v) {
	   
	}

	/**
	 * flag decides whether the progress dialog wraps the request; a failed or null result leaves
	 * the list empty and shows nothing.
	 */
	private void getMenu(boolean flag){
		 EveAsyncTask task = new EveAsyncTask(null) {
	            @Override
	            protected void onPreExecute() {
	                if (flag) {
	                	startProgressDialog();
	                }
	            }

	            @Override
	            protected Object doInBackground() throws HttpException {
	                HDJSONBean json = new MenuInfoImpl().init(
	                		HDApplication.user.phoneNum);
	                return json;
	            }

	            @Override
	            protected void onPostExecute(Object data) {
	                if (flag) {
	                	stopProgressDialog();
	                }
	                HDJSONBean json = (HDJSONBean) data;
	                if (json != null) {
	                    if (json.isSuccess()) {
	                        System.out.println("返回值："+json.getData().get("list"));
	                        System.out.println("返回值1："+json.getData());
	                        List<Map<String, String>> listMap = new ArrayList<Map<String,String>>();
	                         // list is read as a flat string-to-string map, and the row order
	                         // follows that map's key iteration order.
	                         Map<String, String> map = (Map<String, String>) json.getData().get("list");
	                         System.out.println(map.toString());
	                         // Each key except mainMenu becomes one row. For example,
	                         // {"a":"X","mainMenu":"Y"} yields one row with ids=a and name=X, and
	                         // sets i_free to Y.
	                         for (String k : map.keySet()) {
	                        	if(!k.equals("mainMenu")){
	                        			Map<String, String> row = new HashMap<String, String>();
	                        			row.put("ids", k);
	                        			row.put("name", map.get(k));
	                        			listMap.add(row);
	                        	}else{
	                        			if(k.equals("mainMenu")){
	                        				i_free.setText(map.get(k));
	                        			}
	                        			
	                        	}
	                         }
	                         // Built only after the loop, so the list shows every row at once.
	                         adapter = new MenuInfoAdapter(MenuInfoActivity.this, listMap);
	                         menu_listview.setAdapter(adapter);
	                        
	                    }
	                }
	            }
	        };
	        task.execute();
	}

}
