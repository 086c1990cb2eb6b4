/*
 * Parses one education record from a JSON object. Being Serializable, the whole record can travel
 * as an Intent extra.
 */
package com.norvinia.doctor.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生教育背景，编辑时放进 Intent
 */
public class Entity_DoctorEdu implements Serializable {
	/**
	 * Kept fixed so that a record written into an Intent reads back with this class.
	 */
	private static final long serialVersionUID = 1L;
	private int id;    //编号
	private String school;    //学校
	private String college;    //院系
	private String major;    //专业
	private String education;    //学历
	private String start_time;    //入学年份
	private String end_time;    //毕业年份

	public Entity_DoctorEdu(String response) {
		try {
			JSONObject j = new JSONObject(response);
			// getInt accepts a number or numeric text. If it fails, id stays 0 and every string
			// stays null, because parsing stops at the first bad key.
			this.id = j.getInt("id");
			this.school = j.getString("school");
			this.college = j.getString("college");
			this.major = j.getString("major");
			this.education = j.getString("education");
			this.start_time = j.getString("start_time");
			this.end_time = j.getString("end_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public String getSchool() {
		return school;
	}

	public String getCollege() {
		return college;
	}

	public String getMajor() {
		return major;
	}

	public String getEducation() {
		return education;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
