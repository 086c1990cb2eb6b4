/*
 * Offers a choice of start and end work year in a dialog and forwards it to the creating Context,
 * which must implement the nested OnClickListener. onCreate inflates the year layout, finds the
 * PikcerWorkTimeChoose and wires confirm and cancel. Confirm sends the selected start and end
 * texts to makesure, and cancel calls the listener's cancel. Both then close the dialog.
 */
package com.norvinia.doctor.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvinia.doctor.R;

public class DialogWorkTimeChoose extends Dialog {
	
	private TextView tv_cancel;
	private TextView tv_sure;
	private PikcerWorkTimeChoose workTimeChoosePicker;
	
	public DialogWorkTimeChoose(Context context) {
		super(context, R.style.MyDialogStyle);
		
		if (!(context instanceof OnClickListener)) {
			throw new RuntimeException("工作时间dialog异常");
		} else {
			m_listener = (OnClickListener) context;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_dialog_yearchoose);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);
		
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		workTimeChoosePicker = (PikcerWorkTimeChoose)findViewById(R.id.workTimeChoosePicker);
		
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_listener.makesure(workTimeChoosePicker.getSelectTimeStart(),workTimeChoosePicker.getSelectTimeEnd());
				cancel();
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_listener.cancel();
				// The unqualified cancel() is the dialog's own method, since the anonymous
				// View.OnClickListener has none; the listener's cancel has already been called
				// just above.
				cancel();
			}
		});
	}
	
	public interface OnClickListener {
		public void makesure(String starttime, String endtime);
		public void cancel();
	}
	private OnClickListener m_listener;
}
