/*
 * Parses an uploaded image's id and url from a JSON object; if id is missing, url is not read
 * either and both stay null.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传后的图片
 */
public class Entity_Image_info {
	private String id;    //图片编号
	private String url;    //图片地址

	public Entity_Image_info(String response) {
		try {
			JSONObject j = new JSONObject(response);
			this.id = j.getString("id");
			this.url = j.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
