/*
 * Parses one user row from a JSON object, and Serializable lets the whole row go into an Intent.
 * uid, gender and age are numbers, while the counts q_num and c_num stay text.
 */
package com.norvinia.doctor.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户列表和搜索结果的一行，打开用户主页时放进 Intent
 */
public class Entity_UserSearch implements Serializable {
	/**
	 * Kept fixed so that a row written into an Intent reads back with this class.
	 */
	private static final long serialVersionUID = 1L;
	private int uid;    //用户编号
	private String nick_name;    //昵称
	private String avator;    //头像URL
	private int gender;    //性别：1男，2女
	private int age;    //年龄
	private String province_name;    //省
	private String city_name;    //市
	private String tags;    //标签：普通用户、消费用户
	private String q_num;    //咨询数
	private String c_num;    //分享数

	public Entity_UserSearch(String response) {
		try {
			JSONObject j = new JSONObject(response);
			// uid is read first, so a row without a numeric uid keeps every field at 0 or null.
			// Any later failure keeps the fields before it and leaves the rest unset.
			this.uid = j.getInt("uid");
			this.nick_name = j.getString("nick_name");
			this.avator = j.getString("avator");
			this.gender = j.getInt("gender");
			this.age = j.getInt("age");
			this.province_name = j.getString("province_name");
			this.city_name = j.getString("city_name");
			this.tags = j.getString("tags");
			this.q_num = j.getString("q_num");
			this.c_num = j.getString("c_num");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getUid() {
		return uid;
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

	public String getQ_num() {
		return q_num;
	}

	public String getC_num() {
		return c_num;
	}
}
