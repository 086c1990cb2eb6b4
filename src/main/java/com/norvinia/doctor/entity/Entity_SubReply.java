/*
 * Holds one nested reply inside a reply thread, naming its sender and its receiver by id, status
 * and nickname, built by the parsing constructor from a JSON string. All nine keys are required.
 * Reading stops at the first missing or mistyped key, and the JSONException is printed. That field
 * and the ones after it keep 0 or null.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼中楼回复
 */
public class Entity_SubReply {
	private int rid;    //回复编号
	private String content;    //回复内容
	private String add_time;    //回复时间
	private int from_id;    //回复发送者
	private int from_status;    //回复发送者的状态
	private int to_id;    //回复接收者
	private int to_status;    //回复接收者的状态
	private String from_nick;    //回复来源者的昵称
	private String to_nick;    //回复目标者的昵称
	
	/**
	 * Keys are read in field order. For a response lacking "to_id", the object still has rid,
	 * content, add_time, from_id and from_status, while to_id and to_status are 0 and both
	 * nicknames are null.
	 */
	public Entity_SubReply(String response) {
		try {
			JSONObject j = new JSONObject(response);
			this.rid = j.getInt("rid");
			this.content = j.getString("content");
			this.add_time = j.getString("add_time");
			this.from_id = j.getInt("from_id");
			this.from_status = j.getInt("from_status");
			this.to_id = j.getInt("to_id");
			this.to_status = j.getInt("to_status");
			this.from_nick = j.getString("from_nick");
			this.to_nick = j.getString("to_nick");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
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

	public int getFrom_id() {
		return from_id;
	}

	public void setFrom_id(int from_id) {
		this.from_id = from_id;
	}

	public int getFrom_status() {
		return from_status;
	}

	public void setFrom_status(int from_status) {
		this.from_status = from_status;
	}

	public int getTo_id() {
		return to_id;
	}

	public void setTo_id(int to_id) {
		this.to_id = to_id;
	}

	public int getTo_status() {
		return to_status;
	}

	public void setTo_status(int to_status) {
		this.to_status = to_status;
	}

	public String getFrom_nick() {
		return from_nick;
	}

	public void setFrom_nick(String from_nick) {
		this.from_nick = from_nick;
	}

	public String getTo_nick() {
		return to_nick;
	}

	public void setTo_nick(String to_nick) {
		this.to_nick = to_nick;
	}

	/**
	 * Unset nicknames or content appear as the text null, so the output also shows where a parse
	 * stopped.
	 */
	@Override
	public String toString() {
		return "Entity_SubReply [rid=" + rid + ", content=" + content
				+ ", add_time=" + add_time + ", from_id=" + from_id
				+ ", from_status=" + from_status + ", to_id=" + to_id
				+ ", to_status=" + to_status + ", from_nick=" + from_nick
				+ ", to_nick=" + to_nick + "]";
	}


	
}
