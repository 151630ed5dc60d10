package com.valvalio.mobile.personal.client.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: keeps a reference to the caller's list, so callers refill it and call
 * notifyDataSetChanged. Subclasses write getView only.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;

	protected LayoutInflater layoutInflater;

	protected List<T> data;

	public BaseListAdapter(Context context, List<T> data) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
