/*
 * Parses a doctor's basic profile from one JSON object. Every field except did stays text, gender
 * included, so gender is compared with "1" or "2" as a string.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生基本信息
 */
public class Entity_DoctorUserInfoBase {
	private int did;    //医生编号
	private String last_name;    //姓
	private String first_name;    //名
	private String gender;    //性别：1男，2女
	private String birthday;    //生日 yyyy-MM-dd
	private String practise_no;    //执业证书编号
	private String province_name;    //省
	private String city_name;    //市
	private String avator;    //头像URL

	public Entity_DoctorUserInfoBase(String response) {
		try {
			JSONObject j = new JSONObject(response);
			// Keys are read in the order listed, and the first missing or non-numeric one ends
			// parsing. For example, a missing birthday leaves birthday, practise_no,
			// province_name, city_name and avator null, while the names and gender are set.
			this.did = j.getInt("did");
			this.last_name = j.getString("last_name");
			this.first_name = j.getString("first_name");
			this.gender = j.getString("gender");
			this.birthday = j.getString("birthday");
			this.practise_no = j.getString("practise_no");
			this.province_name = j.getString("province_name");
			this.city_name = j.getString("city_name");
			this.avator = j.getString("avator");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getDid() {
		return did;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPractise_no() {
		return practise_no;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getAvator() {
		return avator;
	}
}
