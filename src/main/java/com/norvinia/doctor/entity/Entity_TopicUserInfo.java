/*
 * Parses the author of a post or reply from a JSON object; gender and age are numbers and the rest
 * are text.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发文或回复者信息
 */
public class Entity_TopicUserInfo {
	private String nick_name;    //昵称
	private String avator;    //头像URL
	private int gender;    //性别：1男，2女
	private int age;    //年龄
	private String province_name;    //省
	private String city_name;    //市
	private String tags;    //标签：普通用户、消费用户、认证医生

	public Entity_TopicUserInfo(String response) {
		try {
			JSONObject j = new JSONObject(response);
			// Parsing stops at the first missing key or non-numeric gender or age, and the fields
			// from there on keep 0 or null. For example, an age of "" leaves age at 0 and
			// province_name, city_name and tags null.
			this.nick_name = j.getString("nick_name");
			this.avator = j.getString("avator");
			this.gender = j.getInt("gender");
			this.age = j.getInt("age");
			this.province_name = j.getString("province_name");
			this.city_name = j.getString("city_name");
			this.tags = j.getString("tags");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getAvator() {
		return avator;
	}

	public int getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getTags() {
		return tags;
	}
}
