/*
 * Parses the latest-version record from a JSON object; update_type is an int, so it can be
 * compared with 2 directly.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新版本信息
 */
public class Entity_Version {
	private String version;    //版本号
	private int update_type;    //更新方式：2强制更新
	private String description;    //更新说明
	private String download;    //下载地址

	public Entity_Version(String response) {
		try {
			JSONObject j = new JSONObject(response);
			this.version = j.getString("version");
			// A missing or non-numeric update_type leaves it at 0 and stops parsing, so
			// description and download stay null.
			this.update_type = j.getInt("update_type");
			this.description = j.getString("description");
			this.download = j.getString("download");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getVersion() {
		return version;
	}

	public int getUpdate_type() {
		return update_type;
	}

	public String getDescription() {
		return description;
	}

	public String getDownload() {
		return download;
	}
}
