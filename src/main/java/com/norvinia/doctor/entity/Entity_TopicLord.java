/*
 * Decodes the opening post of a topic from a JSON string: its counters, its author as an
 * Entity_TopicUserInfo and, only for type 2, an Entity_TopicOrderInfo. Image and project entries
 * are copied into plain String arrays. Parsing runs in one pass and stops at the first
 * JSONException, which is printed. Fields not yet reached keep 0 or null.
 */
package com.norvinia.doctor.entity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼主发文信息
 */
public class Entity_TopicLord {
	private int tid;    //发文编号
	private int type;    //类型--1：共享，2：求助
	private String content;    //内容
	private String add_time;    //发文时间
	private int is_praised;    //是否赞过
	private int reply_num;    //回复数量
	private int praise_num;    //点赞数
	private Entity_TopicUserInfo user_info;    //楼主信息
	/**
	 * Stays null unless type is 2, and also stays null when parsing fails before "order_info" is
	 * read.
	 */
	private Entity_TopicOrderInfo order_info;    //求助信息(type为2时有)
	private String[] img;    //图片--[0],[1],[2]
	/**
	 * Null when the "project" array is empty. A missing "project" key also leaves it null, through
	 * the caught exception.
	 */
	private String[] project;    //项目列表
	
	public Entity_TopicLord(String response){
		try {
			JSONObject j = new JSONObject(response);
			this.tid = j.getInt("tid");
			this.type = j.getInt("type");
			this.content = j.getString("content");
			this.add_time = j.getString("add_time");
			// optInt gives 0 for a missing or unconvertible "is_praised", which makes it the one
			// optional scalar here; the getInt calls around it throw instead.
			this.is_praised = j.optInt("is_praised");
			this.reply_num = j.getInt("reply_num");
			this.praise_num = j.getInt("praise_num");
			this.user_info = new Entity_TopicUserInfo(j.getString("user_info"));
			// type is read earlier in this constructor, so this test sees the parsed value. For
			// type 1, the "order_info" key is ignored even when it is present.
			if (type == 2) {
				this.order_info = new Entity_TopicOrderInfo(j.getString("order_info"));
			}
			
			// A missing or empty "img" leaves img null rather than a zero-length array.
			JSONArray ja = j.optJSONArray("img");
			int a = ja == null ? 0 : ja.length();
			if (a > 0) {
				img = new String[a];
				for (int i = 0; i < a; i++) {
					img[i] = ja.getString(i);
				}
			}
			
			// Required, and read last, so its absence leaves everything else already filled.
			JSONArray jb = j.getJSONArray("project");
			int b = jb.length();
			if (b > 0) {
				project = new String[b];
				for (int i = 0; i < b; i++) {
					project[i] = jb.getString(i);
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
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

	public int getIs_praised() {
		return is_praised;
	}

	public void setIs_praised(int is_praised) {
		this.is_praised = is_praised;
	}

	public int getReply_num() {
		return reply_num;
	}

	public void setReply_num(int reply_num) {
		this.reply_num = reply_num;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public Entity_TopicUserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(Entity_TopicUserInfo user_info) {
		this.user_info = user_info;
	}

	public Entity_TopicOrderInfo getOrder_info() {
		return order_info;
	}

	public void setOrder_info(Entity_TopicOrderInfo order_info) {
		this.order_info = order_info;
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

	@Override
	public String toString() {
		return "Entity_TopicLord [tid=" + tid + ", type=" + type
				+ ", content=" + content + ", add_time=" + add_time
				+ ", is_praised=" + is_praised + ", reply_num=" + reply_num
				+ ", praise_num=" + praise_num + ", user_info=" + user_info
				+ ", order_info=" + order_info + ", img=" + Arrays.toString(img)
				+ ", project=" + Arrays.toString(project) + "]";
	}

	
}
