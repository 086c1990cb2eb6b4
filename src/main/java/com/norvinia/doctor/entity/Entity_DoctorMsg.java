/*
 * Parses one entry of the doctor's message list from a JSON object into read-only strings.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生消息：type 1 点赞，2 回复
 */
public class Entity_DoctorMsg {
	private String tid;    //话题编号
	private String rid;    //回复编号
	private String type;    //消息类型
	private String content;    //回复内容
	private String add_time;    //时间
	private String nick_name;    //用户昵称
	private String avator;    //用户头像URL

	public Entity_DoctorMsg(String response) {
		// Keys are read in order with getString, and the first missing one ends parsing, so that
		// field and those after it stay null. All seven keys must be present even for a like,
		// since content is read the same way.
		try {
			JSONObject j = new JSONObject(response);
			this.tid = j.getString("tid");
			this.rid = j.getString("rid");
			this.type = j.getString("type");
			this.content = j.getString("content");
			this.add_time = j.getString("add_time");
			this.nick_name = j.getString("nick_name");
			this.avator = j.getString("avator");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTid() {
		return tid;
	}

	public String getRid() {
		return rid;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getAvator() {
		return avator;
	}
}
