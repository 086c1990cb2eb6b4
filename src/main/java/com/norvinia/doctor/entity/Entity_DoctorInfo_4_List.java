/*
 * Holds a short doctor summary (id, names, title, avatar, success count and stars) parsed from a
 * JSON object string.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Entity_DoctorInfo_4_List {
	private int did;
	private String last_name;
	private String first_name;
	private String job_title;
	private String avator;
	private String succ_num;
	private int star_num;
	
	
	/**
	 * Unlike the detail record, this constructor does no length check, so an empty or malformed
	 * string raises a JSONException. The exception is printed and swallowed; fields read before
	 * the failure keep their values and the rest stay 0 or null. succ_num is kept as a string,
	 * while star_num must parse as an int.
	 */
	public Entity_DoctorInfo_4_List(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			did = jsonObject.getInt("did");
			last_name = jsonObject.getString("last_name");
			first_name = jsonObject.getString("first_name");
			job_title = jsonObject.getString("job_title");
			avator = jsonObject.getString("avator");
			succ_num = jsonObject.getString("succ_num");
			star_num = jsonObject.getInt("star_num");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getDid() {
		return did;
	}
	public void setDid(int did) {
		this.did = did;
	}
	public String getLast_name() {
		return last_name;
	}
	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}
	public String getFirst_name() {
		return first_name;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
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
	public String getSucc_num() {
		return succ_num;
	}
	public void setSucc_num(String succ_num) {
		this.succ_num = succ_num;
	}
	public int getStar_num() {
		return star_num;
	}
	public void setStar_num(int star_num) {
		this.star_num = star_num;
	}
	
	
	
}
