/*
 * Parses one order row from a JSON object; status is kept as text, so it is compared as a string.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生订单列表的一行
 */
public class Entity_DoctorOrder {
	private int oid;    //订单编号
	private String nick_name;    //用户昵称
	private String avator;    //用户头像URL
	private String gender;    //性别：男、女
	private String age;    //年龄
	private String appoint_time;    //预约时间
	private String status;    //订单状态：0、1进行中，2、4已完成

	public Entity_DoctorOrder(String response) {
		try {
			JSONObject j = new JSONObject(response);
			// oid comes first: if it is not a number, parsing stops at once and every field keeps
			// its default of 0 or null. A later missing key leaves only that field and the ones
			// after it null.
			this.oid = j.getInt("oid");
			this.nick_name = j.getString("nick_name");
			this.avator = j.getString("avator");
			this.gender = j.getString("gender");
			this.age = j.getString("age");
			this.appoint_time = j.getString("appoint_time");
			this.status = j.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getOid() {
		return oid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getAvator() {
		return avator;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getAppoint_time() {
		return appoint_time;
	}

	public String getStatus() {
		return status;
	}
}
