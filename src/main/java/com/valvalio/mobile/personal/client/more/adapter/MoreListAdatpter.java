package com.valvalio.mobile.personal.client.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;

import java.util.ArrayList;

/**
 * 更多列表适配器: one text row per string of the caller's list (kept by reference); a null string
 * shows an empty row.
 */
public class MoreListAdatpter extends BaseAdapter {

	private ArrayList<String> texts;

	private LayoutInflater inflater;

	public MoreListAdatpter(Context context, ArrayList<String> texts) {
		this.texts = texts;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return texts.size();
	}

	@Override
	public Object getItem(int position) {
		return texts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.more_item_text)).setText(texts.get(position));
		return convertView;
	}
}
