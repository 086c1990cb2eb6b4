/*
 * Parses the logged-in doctor from a JSON object; only job_title and avator can be replaced after
 * parsing.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录医生：登录、注册、重置密码和个人主页返回
 */
public class Entity_DoctorUser {
	private int did;    //医生编号
	private String last_name;    //姓
	private String first_name;    //名
	private String job_title;    //职称编号，SysStaticResource.jobTitle 的下标
	private String avator;    //头像URL

	public Entity_DoctorUser(String response) {
		try {
			JSONObject j = new JSONObject(response);
			// did must be a number or numeric text. Parsing stops at the first bad or missing key,
			// leaving that field and the rest at 0 or null.
			this.did = j.getInt("did");
			this.last_name = j.getString("last_name");
			this.first_name = j.getString("first_name");
			this.job_title = j.getString("job_title");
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

	public String getJob_title() {
		return job_title;
	}

	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}
}
