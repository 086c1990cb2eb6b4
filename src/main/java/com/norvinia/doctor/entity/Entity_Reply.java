/*
 * Represents one reply in a topic thread, decoded from a JSON string together with its author, its
 * image strings and its nested sub-replies. The parsing constructor fills the scalar fields first
 * and hands the "user_info" value to Entity_TopicUserInfo. It then copies the optional "img" array
 * and builds an Entity_SubReply for each element of the required "sub_reply" array. A
 * JSONException at any step is printed and swallowed, leaving every later field at 0 or null. The
 * no-argument constructor produces such a default object directly.
 */
package com.norvinia.doctor.entity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Entity_Reply {
	private int rid;    //回复编号
	private String content;    //回复内容
	private String add_time;    //回复时间
	private int ud_id;    //用户编号
	private int status;    //用户类型
	private int is_praised;    //是否赞过
	private int sub_num;    //楼中楼评论数量
	private int praise_num;    //点赞数
	private String floor;    //楼层：从下到上
	private Entity_TopicUserInfo user_info;    //回复者信息
	/**
	 * Null, not an empty array, when "img" is missing or has no elements.
	 */
	private String[] img;    //回复图片信息--String数组，[0],[1],[2]
	
	/**
	 * Null whenever "sub_reply" is empty or parsing stopped before reaching it; the constructor
	 * never leaves it as an empty list.
	 */
	private ArrayList<Entity_SubReply> sub_replys;    //楼中楼列表
	
	public Entity_Reply(String response) {
		try {
			JSONObject j = new JSONObject(response);
			this.rid = j.getInt("rid");
			this.content = j.getString("content");
			this.add_time = j.getString("add_time");
			this.ud_id = j.getInt("ud_id");
			this.status = j.getInt("status");
			this.is_praised = j.getInt("is_praised");
			this.sub_num = j.getInt("sub_num");
			this.praise_num = j.getInt("praise_num");
			this.floor = j.getString("floor");
			
			// The nested user object is handed over in string form; its own parsing happens in
			// Entity_TopicUserInfo.
			this.user_info = new Entity_TopicUserInfo(j.getString("user_info"));
			
			JSONArray ja = j.optJSONArray("img");
			// Treats a missing "img" key like an empty array: a is 0 and img stays null.
			int a = ja == null ? 0 : ja.length();
			if (a > 0) {
				img = new String[a];
				for (int i = 0; i < a; i++) {
					img[i] = ja.getString(i);
				}
			}
			
			// Unlike "img", this key is required, and getJSONArray throws when it is absent.
			// Because it is read last, all earlier fields are already filled when that happens.
			JSONArray jb = j.getJSONArray("sub_reply");
			int b = jb.length();
			if (b > 0) {
				sub_replys = new ArrayList<Entity_SubReply>();
				for (int i = 0; i < b; i++) {
					Entity_SubReply item = new Entity_SubReply(jb.getString(i));
					sub_replys.add(item);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves every field at its default; values must then be supplied through the setters.
	 */
	public Entity_Reply() {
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

	public int getUd_id() {
		return ud_id;
	}

	public void setUd_id(int ud_id) {
		this.ud_id = ud_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIs_praised() {
		return is_praised;
	}

	public void setIs_praised(int is_praised) {
		this.is_praised = is_praised;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public Entity_TopicUserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(Entity_TopicUserInfo user_info) {
		this.user_info = user_info;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public ArrayList<Entity_SubReply> getSub_replys() {
		return sub_replys;
	}

	public void setSub_replys(ArrayList<Entity_SubReply> sub_replys) {
		this.sub_replys = sub_replys;
	}

	public int getSub_num() {
		return sub_num;
	}

	public void setSub_num(int sub_num) {
		this.sub_num = sub_num;
	}

	@Override
	public String toString() {
		return "Entity_Reply [rid=" + rid + ", content=" + content
				+ ", add_time=" + add_time + ", ud_id=" + ud_id + ", status="
				+ status + ", is_praised=" + is_praised + ", floor=" + floor
				+ ", user_info=" + user_info + ", img=" + Arrays.toString(img)
				+ ", praise_num=" + praise_num + ", sub_replys=" + sub_replys
				+ ", sub_num=" + sub_num + "]";
	}

	
	
	
	
}
