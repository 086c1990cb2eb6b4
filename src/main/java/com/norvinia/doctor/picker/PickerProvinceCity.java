/*
 * A LinearLayout with linked province and city wheels, fed from the area.json asset. The
 * constructors parse that file into a province list and a map from province id to cities.
 * onFinishInflate binds both wheels, shows the first province and its cities, and installs
 * endSelect handlers. These handlers rebuild the city wheel when the province changes and keep
 * provinceId and cityId matched to the wheel positions for the getters.
 */
package com.norvinia.doctor.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvinia.doctor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickerProvinceCity extends LinearLayout {

	private ScrollerNumberPicker provincePicker;

	private ScrollerNumberPicker cityPicker;
	//area文件读取工具
	private CitycodeUtil citycodeUtil;

	private Context context;

	private ArrayList<String> cityList;

	/**
	 * These are the indexes last handled by each endSelect; starting them at -1 makes the first
	 * handled selection count as a change.
	 */
	private int tempProvinceIndex = -1;
	private int tempCityIndex = -1;

	private List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	private HashMap<String, List<Cityinfo>> city_map = new HashMap<String, List<Cityinfo>>();

	private int cityPickerId = 0;
	
	private int provincePickerId = 0;
	/**
	 * The id getters return these values until an endSelect handler overwrites them.
	 */
	private String provinceId = "11";	
	private String cityId = "1";	

	public PickerProvinceCity(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	public PickerProvinceCity(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
	}

	private void getaddressinfo() {

		// This runs from the constructors, before inflation, so both collections are ready when
		// onFinishInflate fills the wheels; the area0 key yields the provinces and area1 the city
		// map, keyed by province id.
		String area_str = FileUtil.readAssets(context, "area.json");

		province_list = JSONParser.getJSONParserResult(area_str, "area0");
		city_map = JSONParser.getJSONParserResultArray(area_str, "area1");

	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.picker_city, this);

		citycodeUtil = CitycodeUtil.getSingleton();

		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);

		// 添加省市数据
		provincePicker.setData(citycodeUtil.getProvince(province_list));
		provincePicker.setDefault(0);

		cityPicker.setData(citycodeUtil.getCity(city_map, citycodeUtil
				.getProvince_list_code().get(0)));
		cityPicker.setDefault(0);


		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						provincePickerId = id;
						
						
						if (text == null || text.equals("")){
							return;
						}
						// Example: moving from province 0 to province 3 loads the cities for code
						// index 3, shows the first of them and sets cityPickerId to 0. Ending on
						// the same province again skips the rebuild and keeps the current city
						// index.
						if (tempProvinceIndex != id) {
							String selectProvince = cityPicker.getSelectedText();
							if (selectProvince == null || selectProvince.equals("")) {
								return;
							} else {
								cityList = citycodeUtil.getCity(city_map,citycodeUtil.getProvince_list_code().get(id));
								cityPicker.setData(cityList);
								cityPicker.setDefault(0);
								// The new city list is shown from its first entry; the same
								// province keeps the city that is shown.
								cityPickerId = 0;
								int province_max = provincePicker.getListSize();
								if(id > province_max){
									provincePicker.setDefault(province_max - 1);
								}
							}
						}
						// The same position id indexes both province_list and the util's code
						// list. The lookup below needs city_map to hold this province id with more
						// than cityPickerId cities.
						Cityinfo info = province_list.get(id);
						provinceId = info.getId();
						cityId = city_map.get(provinceId).get(cityPickerId).getId();
						tempProvinceIndex = id;
					}

					@Override
					public void selecting(int id, String text) {

					}

				});


		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						cityPickerId = id;
						if (text == null || text.equals(""))
							return;
						if (tempCityIndex != id) {
							String selectCity = cityPicker.getSelectedText();
							if (selectCity == null || selectCity.equals("")) {
								return;
							} else {
								int city_max = cityPicker.getListSize();
								if(id > city_max){
									cityPicker.setDefault(city_max - 1);
									
								}
							}
						}
						// This lookup uses the provinceId stored by the province handler, so the
						// city id belongs to the last settled province.
						cityId = city_map.get(provinceId).get(cityPickerId).getId();
						tempCityIndex = id;
					}
					@Override
					public void selecting(int id, String text) {

					}
				});

	}
	
	public String getSelectProvinceName(){
		return provincePicker.getSelectedText();
	}
	
	public String getSelectProvinceID(){
		return provinceId;		
	}
	
	public String getSelectCityName(){
		return cityPicker.getSelectedText();	
	}
	
	public String getSelectCityID(){
		return cityId;	
	}
	

}
