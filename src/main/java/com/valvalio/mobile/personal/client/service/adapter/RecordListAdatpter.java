/*
 * Shows recharge records: each row of record_list_item gets a ChargeRecord's time, its method, and
 * its amount followed by 元.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.service.model.ChargeRecord;

import java.util.ArrayList;

/**
 * 充值记录适配器: one row per recharge, its time, method and amount.
 */
public class RecordListAdatpter extends BaseListAdapter<ChargeRecord> {

	/**
	 * BaseListAdapter keeps this same list, so the caller refills it and calls
	 * notifyDataSetChanged to change the rows.
	 */
	public RecordListAdatpter(Context context, ArrayList<ChargeRecord> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up anew on each call; no holder is kept on the row.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.record_list_item, parent, false);
		}
		ChargeRecord record = getItem(position);
		((TextView) convertView.findViewById(R.id.record_item_time)).setText(record.chargeTime);
		((TextView) convertView.findViewById(R.id.record_item_method)).setText(record.chargeMethod);
		((TextView) convertView.findViewById(R.id.record_item_amount)).setText(record.chargeAmount + "元");
		return convertView;
	}
}
