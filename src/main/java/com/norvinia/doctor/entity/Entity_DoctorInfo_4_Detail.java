/*
 * Builds a detailed doctor record from a JSON object string, reading every field in the
 * constructor and exposing them through plain getters and setters. The available_time value is
 * turned into an array of single-digit ints rather than kept as text.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Entity_DoctorInfo_4_Detail {
	private int did;
	private String last_name;
	private String first_name;
	private String job_title;
	private String avator;
	private String appoint_fee;
	private int effect;
	private int service;
	private int price;
	private int opacity;
	private int facility;
	private String succ_num;
	private int star_num;
	private String intro;
	private String hospital_addr;
	private int[] available_time;
	
	/**
	 * Input of 10 characters or fewer is skipped, and every field keeps its default of 0 or null;
	 * a null argument throws NullPointerException. A JSONException is printed and swallowed, so
	 * fields read before the failing key keep their values and the rest stay at their defaults.
	 */
	public Entity_DoctorInfo_4_Detail(String jsonString) {
		try {
			if (jsonString.length() > 10) {
				JSONObject jsonObject = new JSONObject(jsonString);
				did = jsonObject.getInt("did");
				last_name = jsonObject.getString("last_name");
				first_name = jsonObject.getString("first_name");
				job_title = jsonObject.getString("job_title");
				avator = jsonObject.getString("avator");
				appoint_fee = jsonObject.getString("appoint_fee");
				String originString = jsonObject.getString("available_time");
				// Drops the first two characters and everything from the last comma on, then
				// parses each remaining character as its own digit; for "xx1011,y" max is 6,
				// time_str is "1011" and the result is {1, 0, 1, 1}.
				int max = originString.lastIndexOf(",");
				// With no comma, max is -1 and substring throws StringIndexOutOfBoundsException,
				// and a non-digit character makes parseInt throw NumberFormatException; neither is
				// caught here.
				String time_str = originString.substring(2, max);
				available_time = new int[time_str.length()];
				for (int i = 0; i < time_str.length(); i++) {
					String item = time_str.substring(i, i+1);
					available_time[i] = Integer.parseInt(item);
				}

				effect = jsonObject.getInt("effect");
				service = jsonObject.getInt("service");
				price = jsonObject.getInt("price");
				opacity = jsonObject.getInt("opacity");
				facility = jsonObject.getInt("facility");
				succ_num = jsonObject.getString("succ_num");
				star_num = jsonObject.getInt("star_num");
				intro = jsonObject.getString("intro");
				hospital_addr = jsonObject.getString("hospital_addr");
			}
		} catch (JSONException  e) {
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
	public String getAppoint_fee() {
		return appoint_fee;
	}
	public void setAppoint_fee(String appoint_fee) {
		this.appoint_fee = appoint_fee;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to it are seen by this object.
	 */
	public int[] getAvailable_time() {
		return available_time;
	}
	public void setAvailable_time(int[] available_time) {
		this.available_time = available_time;
	}
	public int getEffect() {
		return effect;
	}
	public void setEffect(int effect) {
		this.effect = effect;
	}
	public int getService() {
		return service;
	}
	public void setService(int service) {
		this.service = service;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getOpacity() {
		return opacity;
	}
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
	public int getFacility() {
		return facility;
	}
	public void setFacility(int facility) {
		this.facility = facility;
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
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getHospital_addr() {
		return hospital_addr;
	}
	public void setHospital_addr(String hospital_addr) {
		this.hospital_addr = hospital_addr;
	}
	
}
