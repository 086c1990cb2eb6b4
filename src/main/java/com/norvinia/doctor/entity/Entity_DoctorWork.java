/*
 * Holds one work-history record for a doctor, parsed from a JSON object string, with getters,
 * setters and a toString that lists every field.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Entity_DoctorWork {
	private int did;
	/**
	 * Stored as an int code here, while the doctor info records keep job_title as a string.
	 */
	private int job_title;
	private String practise_start;
	private String practise_end;
	private String hospital_name;
	private String hospital_addr;
	private String job_desc;
	
	/**
	 * Every key is read with a throwing getter, so the first missing or mistyped key raises a
	 * JSONException. The exception is printed and swallowed, which leaves that field and all later
	 * ones at 0 or null. Practice start and end are kept as the raw strings from the payload, with
	 * no date parsing.
	 */
	public Entity_DoctorWork(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			did = (jsonObject.getInt("did"));
			job_title = (jsonObject.getInt("job_title"));
			practise_start = jsonObject.getString("practise_start");
			practise_end = jsonObject.getString("practise_end");
			hospital_name = jsonObject.getString("hospital_name");
			hospital_addr = jsonObject.getString("hospital_addr");
			job_desc = jsonObject.getString("job_desc");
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
	public int getJob_title() {
		return job_title;
	}
	public void setJob_title(int job_title) {
		this.job_title = job_title;
	}
	public String getPractise_start() {
		return practise_start;
	}
	public void setPractise_start(String practise_start) {
		this.practise_start = practise_start;
	}
	public String getPractise_end() {
		return practise_end;
	}
	public void setPractise_end(String practise_end) {
		this.practise_end = practise_end;
	}
	public String getHospital_name() {
		return hospital_name;
	}
	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
	public String getHospital_addr() {
		return hospital_addr;
	}
	public void setHospital_addr(String hospital_addr) {
		this.hospital_addr = hospital_addr;
	}
	public String getJob_desc() {
		return job_desc;
	}
	public void setJob_desc(String job_desc) {
		this.job_desc = job_desc;
	}
	@Override
	public String toString() {
		return "Entity_DoctorWork [did=" + did + ", job_title=" + job_title
				+ ", practise_start=" + practise_start + ", practise_end="
				+ practise_end + ", hospital_name=" + hospital_name
				+ ", hospital_addr=" + hospital_addr + ", job_desc=" + job_desc
				+ "]";
	}
	
	
	
}
