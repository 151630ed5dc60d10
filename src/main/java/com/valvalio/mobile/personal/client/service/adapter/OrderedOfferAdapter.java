package com.valvalio.mobile.personal.client.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.service.model.OrderedOffer;

import java.util.List;

/**
 * 已订套餐/产品适配器: one row per ordered offer, its name.
 */
public class OrderedOfferAdapter extends BaseListAdapter<OrderedOffer> {

	public OrderedOfferAdapter(Context context, List<OrderedOffer> data) {
		super(context, data);
	}

	/**
	 * Shows the given list. Callers pass the list this adapter already holds, after refilling it,
	 * so the rows are replaced, not added twice.
	 */
	public void appendData(List<OrderedOffer> list) {
		if (list != data) {
			data.clear();
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ordered_offer_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.ordered_offer_name)).setText(getItem(position).getOfferName());
		return convertView;
	}
}
