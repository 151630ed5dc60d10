/*
 * Shows a fixed three-row menu of itemized-bill categories for one month and opens the matching
 * detail screen when a row is tapped. The host sets the month label and date through the setters.
 * init reads mon when the view is created, so setMon must come before that. The click listener
 * reads date only at tap time. Rows come from getData, which MyAdapter calls again for both the
 * count and each row's label. Nothing is set up when HDApplication.user is null: the list then has
 * no adapter and no click handling.
 */
package com.valvalio.mobile.personal.client.service.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.service.activity.query.CallDetail;
import com.valvalio.mobile.personal.client.service.activity.query.MsmDetailActivity;
import com.valvalio.mobile.personal.client.service.activity.query.NetDetailActivity;
import com.valvalio.mobile.personal.client.service.adapter.BillqueryListAdapter;
import com.valvalio.mobile.personal.client.service.model.CxfyVO;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailBillQueryFragment extends BaseFragment {
	private TextView desc;
	/**
	 * Month text placed into the header sentence by init. If setMon was never called, the header
	 * reads "null".
	 */
	private String mon;
	/**
	 * Sent unchanged as the "date" extra to whichever detail activity is opened.
	 */
	private String date;
	private String yue;
	private ArrayList<CxfyVO> records = new ArrayList<CxfyVO>();
	private CxfyVO vo;
	private TextView tota_fee;
	private String heji;
	private BillqueryListAdapter adapter;
	private boolean flag;
	private ListView list;

	public static DetailBillQueryFragment newInstance() {
		DetailBillQueryFragment fragment = new DetailBillQueryFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.detail_bill_query_fragment,
				container, false);
		desc = (TextView) view.findViewById(R.id.record_desc);
		tota_fee = (TextView) view.findViewById(R.id.tota_fee);
		list = (ListView) view.findViewById(R.id.record_list);
		init();
		return view;
	}

	/**
	 * Builds a new list of three single-entry maps keyed "more_text" on every call, in a fixed
	 * order. The loop with one branch per index gives the same result as adding the three maps in
	 * sequence. Reordering them changes which activity a row opens, because the click listener
	 * dispatches by position.
	 */
	private ArrayList<HashMap<String, Object>> getData() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 3; i++) {

			if (i == 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("more_text", "通话详单");
				listItem.add(map);
			}

			if (i == 1) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("more_text", "短彩信详单");
				listItem.add(map);
			}

			if (i == 2) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("more_text", "上网详单");
				listItem.add(map);
			}
		}
		return listItem;
	}

	public void setMon(String mon) {
		this.mon = mon;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Runs from onCreateView, so the header and the list are bound once per view creation.
	 */
	private void init() {
		if (HDApplication.user != null) {
			desc.setText("您" + mon + "份详单");
			MyAdapter madapter = new MyAdapter(getActivity());
			list.setAdapter(madapter);

			/* 添加监听在选项中的点击事件 */
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions 0, 1 and 2 follow the order built in getData.
					if (position == 0) {
						// 通话详单
						Intent intent = new Intent();
						// Each branch passes the same "date" extra. Only the target activity class
						// differs.
						intent.setClass(getActivity(), CallDetail.class);
						intent.putExtra("date", date);
						startActivity(intent);
					}
					if (position == 1) {
						// 短彩信详单
						Intent intent = new Intent();
						intent.setClass(getActivity(), MsmDetailActivity.class);
						intent.putExtra("date", date);
						startActivity(intent);
					}
					if (position == 2) {
						// 上网详单
						Intent intent = new Intent();
						intent.setClass(getActivity(), NetDetailActivity.class);
						intent.putExtra("date", date);
						startActivity(intent);
					}

				}
			});
		}
	}

	/**
	 * The menu is static, so there is nothing to load here.
	 */
	@Override
	protected void lazyLoad() {

	}

	/**
	 * Serves the rows of getData. getItem and getItemId return the position itself rather than the
	 * map, so callers must not cast the item to a map.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return getData().size();// 返回列表的长度
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call, and its label is read from a freshly built
			// getData list at the same position.
			View view = mInflater.inflate(R.layout.dtail_bill, null);
			TextView more_text = (TextView) view.findViewById(R.id.more_text);
			more_text.setText(getData().get(position).get("more_text")
					.toString());
			return view;
		}
	}

}
