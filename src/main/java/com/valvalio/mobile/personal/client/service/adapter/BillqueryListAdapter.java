/*
 * Shows bill items in a list: getView fills one row of bill_query_list_item with an item's name
 * and its fee followed by 元, taking items from the list held by BaseListAdapter.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.service.model.CxfyVO;

import java.util.List;

/**
 * 账单明细适配器: one row per bill item, its name and its fee.
 */
public class BillqueryListAdapter extends BaseListAdapter<CxfyVO> {

	public BillqueryListAdapter(Context context, List<CxfyVO> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; both texts are set again for each position, so no old
		// value stays.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.bill_query_list_item, parent, false);
		}
		CxfyVO vo = getItem(position);
		((TextView) convertView.findViewById(R.id.bill_item_name)).setText(vo.itemName);
		((TextView) convertView.findViewById(R.id.bill_item_fee)).setText(vo.totalFee + "元");
		return convertView;
	}
}
