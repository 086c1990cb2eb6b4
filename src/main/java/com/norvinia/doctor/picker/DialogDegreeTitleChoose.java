/*
 * Shows a degree picker in a styled dialog and reports the outcome to the Context that created it.
 * The constructor requires that Context to implement the nested OnClickListener. onCreate inflates
 * the layout, finds the PickerDegreeTitleChoose and wires two buttons: confirm passes the picker's
 * selected text to getDegreeSelect, and cancel calls getDegreeCancel. Both buttons then close the
 * dialog.
 */
package com.norvinia.doctor.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvinia.doctor.R;

public class DialogDegreeTitleChoose extends Dialog {

    private TextView tv_cancel;
    private TextView tv_sure;
    private PickerDegreeTitleChoose DegreeTitleChoosePicker;

    public DialogDegreeTitleChoose(Context context) {
        super(context, R.style.MyDialogStyle);

        // Any Context that does not implement OnClickListener fails here with a RuntimeException,
        // before the dialog can ever be shown.
        if (!(context instanceof OnClickListener)) {
            throw new RuntimeException("学位选择dialog异常");
        } else {
            m_listener = (OnClickListener) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_dialog_degreechoose);
        // An empty BitmapDrawable replaces the window's default background, so only the layout's
        // own drawing shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(true);

        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        DegreeTitleChoosePicker = (PickerDegreeTitleChoose)findViewById(R.id.DegreeTitleChoosePicker);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	m_listener.getDegreeSelect(DegreeTitleChoosePicker.getSelectDegreeSelect());
                cancel();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	m_listener.getDegreeCancel();
                cancel();
            }
        });
    }

    public interface OnClickListener {
        public void getDegreeSelect(String degree);
        public void getDegreeCancel();
    }
    private OnClickListener m_listener;

}
