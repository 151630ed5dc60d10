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
 * 加油包/套餐列表适配器, also the base of the other text lists: one text row per string of the caller's list (kept by reference); a null string
 * shows an empty row.
 */
public class AddBagListAdatpter extends BaseAdapter {

	private ArrayList<String> texts;

	private LayoutInflater inflater;

	public AddBagListAdatpter(Context context, ArrayList<String> texts) {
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
			convertView = inflater.inflate(R.layout.text_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(texts.get(position));
		return convertView;
	}
}
