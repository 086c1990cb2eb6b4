/*
 * Builds an order record from a JSON text and exposes each value through a getter and setter pair.
 * The constructor reads the scalar keys one by one in declaration order, then turns each element
 * of the optional "project" array into an Entity_Project_info. Any JSONException, whether from
 * malformed text or a missing or mistyped key, is caught and printed. The object still exists
 * afterwards, but the fields after the failing key keep their defaults of 0 or null.
 */
package com.norvinia.doctor.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class Entity_OrderDetail {
	private int oid;    //订单编号
	private int did;    //用户编号
	private String nick_name;	//昵称
	private String avator;    //医生头像URL
	private String gender;    //医生性别
	private int age;    //用户年龄
	private long appoint_time; //最新预约时间
	private int status; //订单当前状态
	private long add_time;    //订单添加时间
	private String hospital_name;    //医院名称
	private String hospital_addr;    //医院地址
	private String hotline;    //医院热线
	/**
	 * Stays null when the response has no "project" array; an array that is present but empty
	 * gives an empty list instead.
	 */
	private ArrayList<Entity_Project_info> projectList;    //项目列表

	/**
	 * Parses response at once, and there is no other constructor, so callers always need a JSON
	 * string. Each required key uses getInt, getLong or getString, which throw when the key is
	 * absent. For example, a reply lacking "status" leaves status, add_time, the three hospital
	 * fields and projectList unset.
	 */
	public Entity_OrderDetail(String response) {
		try {
			JSONObject j = new JSONObject(response);
			this.oid = j.getInt("oid");
			this.did = j.getInt("did");
			this.nick_name = j.getString("nick_name");
			this.avator = j.getString("avator");
			this.gender = j.getString("gender");
			this.age = j.getInt("age");
			this.appoint_time = j.getLong("appoint_time");
			this.status = j.getInt("status");
			this.add_time = j.getLong("add_time");
			this.hospital_name = j.getString("hospital_name");
			this.hospital_addr = j.getString("hospital_addr");
			this.hotline = j.getString("hotline");
			// optJSONArray returns null rather than throwing when "project" is absent or not an
			// array, which is what keeps this key optional.
			JSONArray ja = j.optJSONArray("project");
			if (ja != null) {
				int c = ja.length();
				projectList = new ArrayList<Entity_Project_info>();
				for (int i = 0; i < c; i++) {
					// Each element is passed on in string form. If one element fails, the
					// exception ends the loop and projectList keeps only the items built before
					// it.
					Entity_Project_info item = new Entity_Project_info(ja
							.getString(i).toString());
					projectList.add(item);
				}
			}
		} catch (JSONException e) {
			// Errors are only printed and never reach the caller, so a failed parse can be told
			// apart only by inspecting the fields for zeros and nulls.
			e.printStackTrace();
		}
	}

	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public long getAppoint_time() {
		return appoint_time;
	}

	public void setAppoint_time(long appoint_time) {
		this.appoint_time = appoint_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it alter this object.
	 */
	public ArrayList<Entity_Project_info> getProjectList() {
		return projectList;
	}

	public void setProjectList(ArrayList<Entity_Project_info> projectList) {
		this.projectList = projectList;
	}

	public String getHospital_addr() {
		return hospital_addr;
	}

	public void setHospital_addr(String hospital_addr) {
		this.hospital_addr = hospital_addr;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	@Override
	public String toString() {
		return "Entity_OrderDetail [oid=" + oid + ", did=" + did
				+ ", nick_name=" + nick_name + ", avator=" + avator
				+ ", gender=" + gender + ", age=" + age + ", appoint_time="
				+ appoint_time + ", status=" + status + ", add_time="
				+ add_time + ", hospital_name=" + hospital_name
				+ ", hospital_addr=" + hospital_addr + ", hotline=" + hotline
				+ ", projectList=" + projectList + "]";
	}

}
