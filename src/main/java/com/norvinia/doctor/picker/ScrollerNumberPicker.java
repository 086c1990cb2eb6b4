/*
 * Keeps a copy of its strings, the index of the settled item and the current drag offset. onDraw
 * places items one unitHeight apart around the centre, shifted by the offset, and nearest() turns
 * the offset back into an index. A drag only moves the offset, and release commits nearest() as
 * selected and resets the offset. The listener hears selecting on every move and endSelect once on
 * release.
 */
package com.norvinia.doctor.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvinia.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings: a drag moves it, and on release it settles on the nearest item and reports
 * it through endSelect. Its look comes from the NumberPicker attributes.
 */
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		/** The wheel has settled on item id. */
		public void endSelect(int id, String text);

		/** The wheel is moving over item id. */
		public void selecting(int id, String text);
	}

	private List<String> data = new ArrayList<String>();
	/**
	 * Index of the item drawn on the centre line; it is kept within the data whenever the data is
	 * non-empty.
	 */
	private int selected;
	/**
	 * Pixels the current drag has moved the wheel, positive downward; it is 0 between drags.
	 */
	private float offset;
	private float downY;
	private OnSelectListener onSelectListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int normalTextColor, selectedTextColor, lineColor;
	private final float normalTextSize, selectedTextSize, unitHeight, maskHeight;
	private final int itemNumber;
	private final boolean isEnable;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xFF999999);
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * density);
		selectedTextColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xFF333333);
		selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * density);
		unitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 40 * density);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xFFFF4F86);
		// By default the mask is one row tall, covering one row at the top and one at the bottom.
		maskHeight = a.getDimension(R.styleable.NumberPicker_maskHight, unitHeight);
		isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		// Copies the list, so later changes to the caller's list don't move the wheel, and starts
		// again at the first item.
		this.data = new ArrayList<String>(data);
		selected = 0;
		offset = 0;
		invalidate();
	}

	public void setDefault(int index) {
		// Clamps into range: index 9 with 5 items selects 4, and an empty list selects 0.
		selected = Math.max(0, Math.min(index, data.size() - 1));
		offset = 0;
		invalidate();
	}

	public String getSelectedText() {
		return data.isEmpty() ? "" : data.get(selected);
	}

	public int getListSize() {
		return data.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height defaults to itemNumber rows, for example 5 × 40dp = 200dp, unless the parent
		// fixes it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemNumber * unitHeight), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		for (int i = 0; i < data.size(); i++) {
			float y = center + (i - selected) * unitHeight + offset;
			// Items more than a row outside the view are skipped, though the loop still visits
			// every index.
			if (y < -unitHeight || y > getHeight() + unitHeight) {
				continue;
			}
			boolean current = i == nearest();
			paint.setColor(current ? selectedTextColor : normalTextColor);
			paint.setTextSize(current ? selectedTextSize : normalTextSize);
			// ascent is negative, so subtracting half of descent plus ascent puts the middle of
			// the text on y.
			canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
		paint.setColor(lineColor);
		canvas.drawLine(0, center - unitHeight / 2, getWidth(), center - unitHeight / 2, paint);
		canvas.drawLine(0, center + unitHeight / 2, getWidth(), center + unitHeight / 2, paint);
		// translucent white over the top and bottom rows
		paint.setColor(0x99FFFFFF);
		canvas.drawRect(0, 0, getWidth(), maskHeight, paint);
		canvas.drawRect(0, getHeight() - maskHeight, getWidth(), getHeight(), paint);
	}

	/** The item nearest the centre line while the wheel is offset. */
	private int nearest() {
		// With 40px rows, a drag up of 50px gives round(1.25) = 1, the next item; a drag down of
		// 10px gives 0 and stays put. The clamp stops at the first and last item.
		int index = selected + Math.round(-offset / unitHeight);
		return Math.max(0, Math.min(index, data.size() - 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable || data.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			offset = event.getY() - downY;
			if (onSelectListener != null) {
				onSelectListener.selecting(nearest(), data.get(nearest()));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Takes the final position before committing, then snaps back to offset 0 on the
			// chosen item.
			offset = event.getY() - downY;
			selected = nearest();
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, data.get(selected));
			}
			return true;
		}
		return false;
	}
}
