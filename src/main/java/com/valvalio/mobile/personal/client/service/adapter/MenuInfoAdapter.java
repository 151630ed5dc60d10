/*
 * Shows a list of menu entries, each a map whose "ids" and "name" values fill two text views in a
 * freshly inflated row. The count is the size of the list handed to the constructor, which
 * replaces the empty list the field starts with.
 */
package com.valvalio.mobile.personal.client.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

	public MenuInfoAdapter(Context context, List<Map<String, String>> listMap) {
		this.inflater = LayoutInflater.from(context);
		this.listMap = listMap;
	}

	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map, so getItem yields an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view v is not used.
		View view = inflater.inflate(R.layout.menuitem, null);
		TextView ids = (TextView) view.findViewById(R.id.menu_id);
		TextView name = (TextView) view.findViewById(R.id.menu_name);

		// String.valueOf turns a missing key's null into the text "null".
		ids.setText(String.valueOf(listMap.get(position).get("ids")));
		name.setText(String.valueOf(listMap.get(position).get("name")));
		return view;
	}
}
