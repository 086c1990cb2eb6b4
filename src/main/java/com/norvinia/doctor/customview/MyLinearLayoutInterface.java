/*
 * Contract for a list source: item count, item by position, and a View per position.
 */
package com.norvinia.doctor.customview;

import android.view.View;

public interface MyLinearLayoutInterface {
	public int getCount();
    public Object getItem(int position);
    public View getView(int position);
}
