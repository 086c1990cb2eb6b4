/*
 * Builds the app's loading dialog: a Dialog with the CustomProgressDialog style and the
 * mdialog_progress layout, centred in its window. UtilsTools shows and hides one shared instance.
 */
package com.norvinia.doctor.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.norvinia.doctor.R;

/**
 * 加载等待框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.mdialog_progress);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
