/*
 * Inflates its layout into itself and finds the image, the progress view and two texts there.
 * pulled, refreshing and reset move it between three states: each sets the main text, swaps image
 * and progress, and sets the height through setHeight. The label setters only store text, which
 * appears at the next state change.
 */
package com.norvinia.doctor.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinia.doctor.R;

/**
 * The header or footer of a PullToRefreshBase: folded away until pulled, then showing the pull,
 * release or refreshing text.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
	private final ImageView mImage;
	private final View mProgress;
	private final TextView mText;
	private final TextView mSubText;
	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;

	public LoadingLayout(Context context, int layout, int pullLabel, int releaseLabel, int refreshingLabel) {
		super(context);
		LayoutInflater.from(context).inflate(layout, this);
		mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mProgress = findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		setPullLabel(context.getString(pullLabel));
		setReleaseLabel(context.getString(releaseLabel));
		setRefreshingLabel(context.getString(refreshingLabel));
		// Starts folded; a new view has no layout params yet, so at this point only the content's
		// visibility changes.
		reset();
	}

	/** Shown as tall as the pull, with the release text once past the threshold. */
	void pulled(int height, boolean pastThreshold) {
		mText.setText(pastThreshold ? mReleaseLabel : mPullLabel);
		// Image and progress are left as they are, so a pull after reset keeps showing the image.
		setHeight(height);
	}

	void refreshing(int height) {
		mText.setText(mRefreshingLabel);
		mImage.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		setHeight(height);
	}

	void reset() {
		mText.setText(mPullLabel);
		mImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		setHeight(0);
	}

	/** Height 0 folds it away: its content goes, and nothing is left to measure. */
	private void setHeight(int height) {
		// Child 0 is the root of the layout inflated in the constructor.
		getChildAt(0).setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		ViewGroup.LayoutParams params = getLayoutParams();
		// Without layout params, as before the view is added to a parent, only visibility changes.
		if (params != null) {
			params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
			setLayoutParams(params);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		// A null label hides the sub text, so it takes no room.
		mSubText.setVisibility(label == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface typeface) {
		mText.setTypeface(typeface);
	}
}
