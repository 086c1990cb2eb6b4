package com.touchview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the zoomable image view, which no registry serves: a plain ImageView that fits the
 * picture to the page.
 */
public class PhotoView extends ImageView {
	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
