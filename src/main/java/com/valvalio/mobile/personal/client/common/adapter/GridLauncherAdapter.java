/*
 * Backs a grid of launcher entries: each cell shows the label and drawable of the LauncherInfo at
 * its position in the list given to the constructor.
 */
package com.valvalio.mobile.personal.client.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.common.model.LauncherInfo;

import java.util.ArrayList;

public class GridLauncherAdapter extends BaseAdapter {

	private ArrayList<LauncherInfo> laus;

	private LayoutInflater mInflater;

	private Context mContext;

	public GridLauncherAdapter(Context context, ArrayList<LauncherInfo> laus) {
		this.mContext = context;
		// The list is held by reference, so changes to it show only after notifyDataSetChanged.
		this.laus = laus;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return laus.size();
	}

	@Override
	public Object getItem(int position) {
		return laus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call and convertView is ignored, so cells are never
		// reused; with a null parent the root's layout parameters are not applied.
		LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.laucher_info, null);
		TextView label = (TextView) layout.findViewById(R.id.label);
		ImageView icon = (ImageView) layout.findViewById(R.id.icon);

		label.setText(laus.get(position).label);
		icon.setImageDrawable(laus.get(position).drawable);

		return layout;
	}
}
