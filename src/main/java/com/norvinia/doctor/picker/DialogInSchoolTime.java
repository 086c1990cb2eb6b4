/*
 * Lets the user pick a school start year and end year in a dialog and hands both to the creating
 * Context. That Context must implement the nested OnClickListener, or construction fails. onCreate
 * inflates the layout holding a PickerInSchoolTime and wires confirm and cancel: confirm reports
 * the two selected texts through getInSchoolTime, and cancel calls getInSchoolcancel. Either
 * button then closes the dialog.
 */
package com.norvinia.doctor.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvinia.doctor.R;

public class DialogInSchoolTime extends Dialog {

    private TextView tv_cancel;
    private TextView tv_sure;
    private PickerInSchoolTime InSchoolTimePicker;

    public DialogInSchoolTime(Context context) {
        super(context, R.style.MyDialogStyle);

        if (!(context instanceof OnClickListener)) {
            throw new RuntimeException("在校时间选择dialog异常");
        } else {
            m_listener = (OnClickListener) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_dialog_inschoolchoose);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Touching outside closes the dialog without calling either listener method, because only
        // the two buttons call the listener.
        setCanceledOnTouchOutside(true);

        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        InSchoolTimePicker = (PickerInSchoolTime)findViewById(R.id.InSchoolTimePicker);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Both values are the wheels' display texts, a year followed by 年, passed in
            	// start-then-end order.
            	m_listener.getInSchoolTime(InSchoolTimePicker.getSelectInSchoolTimeStart(),InSchoolTimePicker.getSelectInSchoolTimeEnd());
                cancel();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	m_listener.getInSchoolcancel();
                cancel();
            }
        });
    }

    public interface OnClickListener {
        public void getInSchoolTime(String starttime, String endtime);
        public void getInSchoolcancel();
    }
    private OnClickListener m_listener;

}
