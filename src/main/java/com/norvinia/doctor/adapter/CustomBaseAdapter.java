/*
 * Gives its rows' count and items straight from the list passed in, and uses each item's position
 * as its id.
 */
package com.norvinia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items; subclasses write getView.
 */
public abstract class CustomBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<?> dataList;

	/**
	 * The list is kept by reference, not copied, so changes to it show once the adapter is told
	 * the data changed.
	 */
	public CustomBaseAdapter(Context context, List<?> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public List<?> getDataList() {
		return dataList;
	}
}
