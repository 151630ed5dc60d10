/*
 * Fills rows of an SMS detail list from SmsOrder items, showing call type, getOppNumber value,
 * start time and charge. Rows reuse recycled views through a ViewHolder stored in the view's tag,
 * so the lookups happen only when a row is first inflated.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.service.model.SmsOrder;

import java.util.List;

public class MsmDetailAdapter extends BaseListAdapter<SmsOrder> {

	private LayoutInflater inflater;

	public MsmDetailAdapter(Context context, List<SmsOrder> data) {
		super(context, data);
		inflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflates only when no recycled view is passed in; the holder goes into the tag for
		// reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sms_detail_item, null);
			holder = new ViewHolder();
			holder.calltype = (TextView) convertView.findViewById(R.id.calltype);
			holder.oppnumber = (TextView) convertView.findViewById(R.id.oppnumber);
			holder.starttime = (TextView) convertView.findViewById(R.id.starttime);
			holder.charge1 = (TextView) convertView.findViewById(R.id.charge1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four views are reset on every call, since a recycled row still holds the texts of
		// its previous item.
		SmsOrder smsOrder = getItem(position);
		holder.calltype.setText(smsOrder.getCallType());
		holder.oppnumber.setText(smsOrder.getOppNumber());
		holder.starttime.setText(smsOrder.getStartTime());
		// The charge is shown as returned, with a unit suffix appended and no formatting.
		holder.charge1.setText(smsOrder.getCharge() + "元");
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
