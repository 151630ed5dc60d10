/*
 * Fills rows of a data-usage list from NetOrder items, reusing the same four TextView ids as the
 * other detail layouts. Recycled views carry a ViewHolder in their tag, so the views are looked up
 * only when a row is first inflated.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.service.model.NetOrder;

import java.util.List;

public class NetDetailAdapter extends BaseListAdapter<NetOrder> {

	private LayoutInflater inflater;

	public NetDetailAdapter(Context context, List<NetOrder> data) {
		super(context, data);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list supplies no recycled view; the holder is kept as
		// its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.net_detail_item, null);
			holder = new ViewHolder();

			holder.calltype = (TextView) convertView.findViewById(R.id.calltype);
			holder.oppnumber = (TextView) convertView.findViewById(R.id.oppnumber);
			holder.starttime = (TextView) convertView.findViewById(R.id.starttime);
			holder.charge1 = (TextView) convertView.findViewById(R.id.charge1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder field names follow the layout ids: calltype gets getDrType, oppnumber the
		// start time, starttime the flow total, and charge1 the charge with a unit suffix
		// appended.
		NetOrder netOrder = getItem(position);
		holder.calltype.setText(netOrder.getDrType());
		holder.oppnumber.setText(netOrder.getStartTime());
		holder.starttime.setText(netOrder.getFlowTotal());
		holder.charge1.setText(netOrder.getCharge() + "元");
		return convertView;
	}

	/**
	 * Holds the four TextViews of one row; one instance per inflated view.
	 */
	class ViewHolder {
		private TextView calltype;
		private TextView oppnumber;
		private TextView starttime;
		private TextView charge1;
	}
}
