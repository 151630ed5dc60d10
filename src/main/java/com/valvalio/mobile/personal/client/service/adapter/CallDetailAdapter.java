/*
 * Fills rows of a call-detail list from CallDetailPara items, each row showing the call type,
 * getOppNumber value, start time and duration. Rows reuse recycled views through a ViewHolder kept
 * in the view's tag, so the four findViewById lookups run only when a row view is first inflated.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.service.model.CallDetailPara;

import java.util.List;

public class CallDetailAdapter extends BaseListAdapter<CallDetailPara> {

	private LayoutInflater inflater;

	public CallDetailAdapter(Context context, List<CallDetailPara> data) {
		super(context, data);
		inflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated only when the list has no recycled view to hand back; the holder
		// is stored as its tag so later calls skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.call_detail_item, null);
			holder = new ViewHolder();

			holder.calltype = (TextView) convertView.findViewById(R.id.calltype);
			holder.oppnumber = (TextView) convertView.findViewById(R.id.oppnumber);
			holder.starttime = (TextView) convertView.findViewById(R.id.starttime);
			holder.duration1 = (TextView) convertView.findViewById(R.id.duration1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every text view is set on each call, because a recycled view still shows the values of
		// the row it last held.
		CallDetailPara callDetailPara = getItem(position);
		holder.calltype.setText(callDetailPara.getCallType());
		holder.oppnumber.setText(callDetailPara.getOppNumber());
		holder.starttime.setText(callDetailPara.getStartTime());
		holder.duration1.setText(callDetailPara.getDuration());
		return convertView;
	}

	/**
	 * Caches the four TextViews of one row; one instance lives in the tag of each inflated view.
	 */
	class ViewHolder {
		private TextView calltype;
		private TextView oppnumber;
		private TextView starttime;
		private TextView duration1;
	}
}
