package com.norvinia.doctor.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvinia.doctor.R;

import java.util.Arrays;

import com.norvinia.doctor.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PickerTest extends AppTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void wheelDragEndsOnTheNextItem() {
		View layout = LayoutInflater.from(activity).inflate(R.layout.picker_jobtitlechoose, null);
		ScrollerNumberPicker wheel = (ScrollerNumberPicker) layout.findViewById(R.id.work_jobtitle_Picker);
		wheel.setData(Arrays.asList("主任医师", "副主任医师", "主治医师"));
		final String[] ended = new String[1];
		wheel.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				ended[0] = id + " " + text;
			}

			@Override
			public void selecting(int id, String text) {
			}
		});
		spin(wheel, 0.8f);
		assertEquals("1 副主任医师", ended[0]);
		assertEquals("副主任医师", wheel.getSelectedText());
		spin(wheel, 5);
		assertEquals("2 主治医师", ended[0]);
	}

	@Test
	public void anotherProvinceBringsItsCities() {
		ViewGroup dialog = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.picker_dialog_provincecity, null);
		PickerProvinceCity picker = (PickerProvinceCity) dialog.findViewById(R.id.province_city_picker);
		assertEquals("北京", picker.getSelectProvinceName());
		assertEquals("北京市", picker.getSelectCityName());
		spin(picker.findViewById(R.id.province), 2);
		assertEquals("河北", picker.getSelectProvinceName());
		assertEquals("石家庄市", picker.getSelectCityName());
		assertEquals("13", picker.getSelectProvinceID());
		spin(picker.findViewById(R.id.city), 1);
		assertEquals("唐山市", picker.getSelectCityName());
		assertEquals("4", picker.getSelectCityID());
		// A drag of the province that ends where it began keeps the city shown.
		spin(picker.findViewById(R.id.province), 0);
		assertEquals("唐山市", picker.getSelectCityName());
		assertEquals("4", picker.getSelectCityID());
	}
}
