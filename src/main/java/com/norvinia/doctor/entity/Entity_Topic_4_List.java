/*
 * Parses one topic entry for list display from a JSON string, keeping most values as strings,
 * including the counts, fee and rating, and only tid as an int. A length check skips parsing for
 * short inputs. After it, the scalar keys, the optional "img" array and the required "project"
 * array are read in that order. A JSONException is printed and leaves the fields not yet reached
 * at 0 or null.
 */
package com.norvinia.doctor.entity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Entity_Topic_4_List {
	private int tid;//话题id
	/**
	 * Held as a String here, whereas Entity_TopicLord keeps the same value as an int. Comparisons
	 * therefore need String equality, not ==.
	 */
	private String type;//类型：1共享分享2求助
	private String content;//内容
	private String add_time;//发表时间
	private String fee;//价格
	private String overall;//满意程度
	private String nick_name;//用户昵称
	private String phone;//手机
	private String avator;//头像
	private String[] img;//发表图片
	private String[] project;//求助时项目信息
	private String reply_num;//回复数
	private String praise_num;//点赞数
	/**
	 * Only JSONException is caught, so a null response makes response.length() throw a
	 * NullPointerException out of the constructor.
	 */
	public Entity_Topic_4_List(String response) {
		try {
			// Inputs of 10 characters or fewer are not parsed at all. For example, "{}" has length
			// 2, so the object keeps tid 0 and every other field null, with no exception printed.
			if (response.length() > 10) {
				JSONObject j = new JSONObject(response);
				this.tid = j.getInt("tid");
				this.type = j.getString("type");
				this.content = j.getString("content");
				this.add_time = j.getString("add_time");
				this.fee = j.getString("fee");
				this.overall = j.getString("overall");
				this.nick_name = j.getString("nick_name");
				this.phone = j.getString("phone");
				this.avator = j.getString("avator");
				this.reply_num = j.getString("reply_num");
				this.praise_num = j.getString("praise_num");

				JSONArray ja = j.optJSONArray("img");
				// A missing or empty "img" leaves img null rather than a zero-length array.
				int a = ja == null ? 0 : ja.length();
				if (a > 0) {
					img = new String[a];
					for (int i = 0; i < a; i++) {
						img[i] = (ja.getString(i));
					}
				}

				// getJSONArray throws when "project" is absent. The catch then leaves project
				// null, the same result as for an empty array.
				JSONArray jb = j.getJSONArray("project");
				int b = jb.length();
				if (b > 0) {
					project = new String[b];
					for (int i = 0; i < b; i++) {
						project[i] = (jb.getString(i));
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getOverall() {
		return overall;
	}

	public void setOverall(String overall) {
		this.overall = overall;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}

	public String[] getProject() {
		return project;
	}

	public void setProject(String[] project) {
		this.project = project;
	}

	public String getReply_num() {
		return reply_num;
	}

	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	@Override
	public String toString() {
		// The label printed here is "Topic_4_List", which differs from the class name.
		return "Topic_4_List [tid=" + tid + ", type=" + type + ", content="
				+ content + ", add_time=" + add_time + ", fee=" + fee
				+ ", overall=" + overall + ", nick_name=" + nick_name
				+ ", phone=" + phone + ", avator=" + avator + ", img="
				+ Arrays.toString(img) + ", project=" + Arrays.toString(project)
				+ ", reply_num=" + reply_num + ", praise_num=" + praise_num
				+ "]";
	}

}
