/*
 * Hosts a province-and-city picker in a dialog and reports the result to the creating Context,
 * which must implement ProvinceCityOnClickListener. onCreate inflates the layout, finds the
 * PickerProvinceCity and wires two buttons. Confirm passes four values to makesureProvinceCity in
 * the order province name, province id, city name, city id; cancel calls cancelProvinceCity. Both
 * then close the dialog.
 */
package com.norvinia.doctor.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvinia.doctor.R;

public class DialogProvinceCity extends Dialog {
	
	private TextView tv_cancel;
	private TextView tv_sure;
	private PickerProvinceCity provinceCityPicker;
	
	public DialogProvinceCity(Context context) {
		super(context, R.style.MyDialogStyle);
		
		if (!(context instanceof ProvinceCityOnClickListener)) {
			throw new RuntimeException("省市选择器dialog异常");
		} else {
			m_listener = (ProvinceCityOnClickListener) context;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_dialog_provincecity);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);
		
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		provinceCityPicker = (PickerProvinceCity)findViewById(R.id.province_city_picker);
		
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The names come from the wheels' shown text. The ids are the values
				// PickerProvinceCity last stored in its endSelect handlers, so they hold that
				// class's defaults until a wheel finishes a scroll.
				m_listener.makesureProvinceCity(provinceCityPicker.getSelectProvinceName(),provinceCityPicker.getSelectProvinceID(),provinceCityPicker.getSelectCityName(),provinceCityPicker.getSelectCityID());
				cancel();
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_listener.cancelProvinceCity();
				cancel();
			}
		});
	}
	
	public interface ProvinceCityOnClickListener {
		public void makesureProvinceCity(String provincename,String provinceid,String cityname,String cityid);
		public void cancelProvinceCity();
	}
	private ProvinceCityOnClickListener m_listener;
}
