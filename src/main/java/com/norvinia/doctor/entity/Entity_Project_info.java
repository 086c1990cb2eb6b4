/*
 * Parses a project's name from a JSON object; name stays null when the key is missing or the text
 * isn't JSON.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单中的项目
 */
public class Entity_Project_info {
	private String name;    //项目名称

	public Entity_Project_info(String response) {
		try {
			JSONObject j = new JSONObject(response);
			this.name = j.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}
}
