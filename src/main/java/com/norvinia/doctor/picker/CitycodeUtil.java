/*
 * One shared instance, created on the first call, turns province and city lists into display
 * names. getProvince also refills province_list_code, so afterwards the id at index i belongs to
 * name i. getProvince_list_code returns that same list, not a copy.
 */
package com.norvinia.doctor.picker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns area.json's entries into the names the wheels show, keeping the province ids in the same
 * order.
 */
public class CitycodeUtil {
	private static CitycodeUtil singleton;
	private ArrayList<String> province_list_code = new ArrayList<String>();

	public static CitycodeUtil getSingleton() {
		if (singleton == null) {
			singleton = new CitycodeUtil();
		}
		return singleton;
	}

	public ArrayList<String> getProvince(List<Cityinfo> provinces) {
		ArrayList<String> names = new ArrayList<String>();
		province_list_code = new ArrayList<String>();
		for (Cityinfo info : provinces) {
			names.add(info.getName());
			province_list_code.add(info.getId());
		}
		return names;
	}

	public ArrayList<String> getProvince_list_code() {
		return province_list_code;
	}

	public ArrayList<String> getCity(HashMap<String, List<Cityinfo>> cityMap, String provinceId) {
		ArrayList<String> names = new ArrayList<String>();
		// provinceId must be a key of cityMap; the names keep the order of its list.
		for (Cityinfo info : cityMap.get(provinceId)) {
			names.add(info.getName());
		}
		return names;
	}
}
