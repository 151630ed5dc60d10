/*
 * Lists offer types by name: each row of offer_change_index_item shows getTypeName of the
 * OfferChangePara at its position in the list held by BaseListAdapter.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.service.model.OfferChangePara;

import java.util.List;

/**
 * 套餐类型列表适配器: one row per offer type, its name.
 */
public class OfferChangeIndexadapter extends BaseListAdapter<OfferChangePara> {

	public OfferChangeIndexadapter(Context context, List<OfferChangePara> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view comes in; attachToRoot is false because the
		// list adds the row itself.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.offer_change_index_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.offer_type_name)).setText(getItem(position).getTypeName());
		return convertView;
	}
}
