/*
 * Presents a job-title picker in a dialog and returns the choice to the Context that created it,
 * which must implement the nested OnClickListener. onCreate inflates the layout, looks up the
 * PickerJobTitle and attaches two handlers: confirm sends the picker's selected text to
 * getJobTitle, and cancel calls jobTitlecancel. Each handler then closes the dialog.
 */
package com.norvinia.doctor.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvinia.doctor.R;

public class DialogJobTitle extends Dialog {
	
	private TextView tv_cancel;
	private TextView tv_sure;
	private PickerJobTitle JobTitleChoosePicker;
	
	public DialogJobTitle(Context context) {
		super(context, R.style.MyDialogStyle);
		
		// The check runs once, at construction, so a Context without the listener never reaches
		// onCreate.
		if (!(context instanceof OnClickListener)) {
			throw new RuntimeException("工作职称dialog异常");
		} else {
			m_listener = (OnClickListener) context;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_dialog_jobchoose);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);
		
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		JobTitleChoosePicker = (PickerJobTitle)findViewById(R.id.JobTitleChoosePicker);
		
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is whichever entry the wheel shows, one of the titles that
				// PickerJobTitle loads.
				m_listener.getJobTitle(JobTitleChoosePicker.getSelectJobSelect());
				cancel();
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_listener.jobTitlecancel();
				cancel();
			}
		});
	}
	
	public interface OnClickListener {
		public void getJobTitle(String jobtitle);
		public void jobTitlecancel();
	}
	private OnClickListener m_listener;
}
