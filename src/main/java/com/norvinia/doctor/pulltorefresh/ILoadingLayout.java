/*
 * Declares the setters a pull-to-refresh loading view exposes. Callers can change the pull,
 * release, refreshing and last-updated texts, the indicator drawable and the typeface without
 * knowing the concrete layout class.
 */
package com.norvinia.doctor.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    /**
     * Call to set the drawable used for the loading layout.
     * 
     * @param drawable
     *            - Drawable to display
     */
    public abstract void setLoadingDrawable(Drawable drawable);

    /**
     * Set the text to display when the user needs to release.
     * 
     * @param releaseLabel
     *            - Label to display
     */
    public abstract void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the text to display when the user has pulled, but not far enough to
     * warrant a release.
     * 
     * @param pullLabel
     *            - Label to display
     */
    public abstract void setPullLabel(CharSequence pullLabel);

    /**
     * Set the text to display when the loading view is on Refresh mode.
     * 
     * @param refreshingLabel
     *            - Label to display
     */
    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the last updated text.
     * 
     * @param label - Label to display
     */
    public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Applies one typeface to the layout's text. It carries no modifier, but as an interface
	 * member it is still implicitly public and abstract.
	 */
	void setTextTypeface(Typeface typeface);
}
