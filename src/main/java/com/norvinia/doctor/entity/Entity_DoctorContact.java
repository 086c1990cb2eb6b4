/*
 * Parses a doctor's contact details from one JSON object into strings that are read-only
 * afterwards.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生联系方式
 */
public class Entity_DoctorContact {
	private String phone;    //手机
	private String office_phone;    //办公电话
	private String medicaid_phone;    //助理电话
	private String email;    //邮箱
	private String qq;    //QQ
	private String weixin;    //微信
	private String is_hidden;    //是否隐藏：0显示，1隐藏

	public Entity_DoctorContact(String response) {
		// Each key is read with getString, which fails on a missing key. The error is printed and
		// parsing stops there, so that field and every field after it stay null. Text that isn't a
		// JSON object leaves all fields null.
		try {
			JSONObject j = new JSONObject(response);
			this.phone = j.getString("phone");
			this.office_phone = j.getString("office_phone");
			this.medicaid_phone = j.getString("medicaid_phone");
			this.email = j.getString("email");
			this.qq = j.getString("qq");
			this.weixin = j.getString("weixin");
			this.is_hidden = j.getString("is_hidden");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPhone() {
		return phone;
	}

	public String getOffice_phone() {
		return office_phone;
	}

	public String getMedicaid_phone() {
		return medicaid_phone;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getIs_hidden() {
		return is_hidden;
	}
}
