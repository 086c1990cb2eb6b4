/*
 * Gives PullToRefreshBase a ScrollView and reroutes the child declared in the layout into it, so
 * pulls work at the top and bottom of that content.
 */
package com.norvinia.doctor.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that refreshes when pulled; its content comes from the layout, as for a ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		// The ScrollView is built from the same attributes, which would give it this view's id;
		// clearing it leaves the id to the outer view.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	/** The layout's child goes into the scroll view, not beside it. */
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		if (child instanceof LoadingLayout || child == getRefreshableView()) {
			super.addView(child, index, params);
		} else {
			// ScrollView holds one child, so a layout may declare only one.
			getRefreshableView().addView(child, params);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// Ready when scrolled to the bottom; with a 1500px child in a 1000px view, that is at
		// scrollY 500. A shorter child, or no child, is always ready.
		return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
