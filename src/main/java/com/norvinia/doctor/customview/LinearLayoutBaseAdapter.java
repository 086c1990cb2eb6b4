/*
 * Holds the list by reference, so a later setAdapter call on the layout picks up any change made
 * to it.
 */
package com.norvinia.doctor.customview;

import android.content.Context;

import java.util.List;

/**
 * The adapter of a MyLinearLayoutForListView: count and items from the list; subclasses make each
 * row in getView.
 */
public abstract class LinearLayoutBaseAdapter implements MyLinearLayoutInterface {
	private List<? extends Object> list;

	public LinearLayoutBaseAdapter(Context context, List<? extends Object> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
}
