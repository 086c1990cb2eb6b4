/*
 * Holds the three parts of the envelope as read once in the constructor; none of them can change
 * afterwards.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The envelope of every API answer: {"code":0,"message":"...","result":...}. Code 0 is success;
 * result is handed on as text, whether the server sent an object, an array or a plain value.
 */
public class Entity_Returns {
	private int code;
	private String message;
	private String result;

	/**
	 * Text that isn't such an object gives a non-zero code and a message to show, so no caller
	 * takes it for success.
	 */
	public Entity_Returns(String response) {
		try {
			JSONObject j = new JSONObject(response);
			this.code = j.getInt("code");
			// message and result are optional, and a missing one becomes "". result keeps its JSON
			// text: {"code":0,"result":{"id":"5"}} gives the result {"id":"5"}. If code itself
			// can't be read, result stays null.
			this.message = j.optString("message");
			this.result = j.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			this.code = -1;
			this.message = "服务器返回的数据有误";
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}
}
