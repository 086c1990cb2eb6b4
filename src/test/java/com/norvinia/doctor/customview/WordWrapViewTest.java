package com.norvinia.doctor.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norvinia.doctor.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WordWrapViewTest extends AppTest {

	@Test
	public void childThatDoesNotFitStartsANewLine() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WordWrapView tags = new WordWrapView(activity, null);
		for (int i = 0; i < 3; i++) {
			View tag = new View(activity);
			tag.setMinimumWidth(180);
			tag.setMinimumHeight(40);
			tags.addView(tag, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		tags.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		tags.layout(0, 0, 400, tags.getMeasuredHeight());
		assertEquals(0, tags.getChildAt(0).getTop());
		assertEquals(0, tags.getChildAt(1).getTop());
		assertTrue(tags.getChildAt(2).getTop() >= tags.getChildAt(0).getBottom());
		assertEquals(0, tags.getChildAt(2).getLeft());
	}
}
