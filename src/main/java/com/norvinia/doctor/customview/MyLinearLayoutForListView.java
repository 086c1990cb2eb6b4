/*
 * Builds every row at once in setAdapter, with no recycling, and wires each row's click to the
 * listener. The listener is read at click time, so it may be set before or after the adapter.
 */
package com.norvinia.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that makes one child per item of its adapter, for lists inside a scroll
 * view; taps come back through its OnItemClickListener.
 */
public class MyLinearLayoutForListView extends LinearLayout {
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		public void onItemClicked(View v, Object obj, int position);
	}

	public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setAdapter(final MyLinearLayoutInterface adapter) {
		// Clears the old rows, so a second call replaces the list instead of adding to it.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View view = adapter.getView(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The item is fetched from the adapter on click, at the position fixed
						// when the row was built.
						onItemClickListener.onItemClicked(view, adapter.getItem(position), position);
					}
				}
			});
			addView(view);
		}
	}
}
