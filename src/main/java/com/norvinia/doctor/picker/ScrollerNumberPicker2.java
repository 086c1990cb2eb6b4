/*
 * A subclass that adds nothing, so it measures, draws and handles touch exactly as
 * ScrollerNumberPicker does.
 */
package com.norvinia.doctor.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of the work years picker: the same wheel as ScrollerNumberPicker.
 */
public class ScrollerNumberPicker2 extends ScrollerNumberPicker {

	public ScrollerNumberPicker2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
