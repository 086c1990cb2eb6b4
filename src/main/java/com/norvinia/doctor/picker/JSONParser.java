/*
 * Both methods parse the whole text again on each call and pass each array to toList, which builds
 * one Cityinfo per element.
 */
package com.norvinia.doctor.picker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads area.json: "area0" is the array of provinces, "area1" maps each province id to the array
 * of its cities; each entry is {"id","name"}.
 */
public class JSONParser {

	public static List<Cityinfo> getJSONParserResult(String text, String key) {
		try {
			// Any error, such as a missing key, gives an empty list rather than null.
			return toList(new JSONObject(text).getJSONArray(key));
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<Cityinfo>();
		}
	}

	public static HashMap<String, List<Cityinfo>> getJSONParserResultArray(String text, String key) {
		HashMap<String, List<Cityinfo>> map = new HashMap<String, List<Cityinfo>>();
		try {
			JSONObject object = new JSONObject(text).getJSONObject(key);
			for (Iterator<String> it = object.keys(); it.hasNext();) {
				String id = it.next();
				// Provinces are added one at a time, so an error part-way returns the map built so
				// far. For example, {"area1":{"11":[{"id":"1101","name":"A"}]}} maps "11" to one
				// Cityinfo.
				map.put(id, toList(object.getJSONArray(id)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	private static List<Cityinfo> toList(JSONArray array) throws JSONException {
		List<Cityinfo> list = new ArrayList<Cityinfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// A single element without id or name fails the whole array.
			list.add(new Cityinfo(item.getString("id"), item.getString("name")));
		}
		return list;
	}
}
