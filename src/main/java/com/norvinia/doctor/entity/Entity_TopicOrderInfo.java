/*
 * Carries the order summary attached to a type-2 help-seeking post: the doctor's name, the fee,
 * the payment time and six integer ratings. Entity_TopicLord builds it from the "order_info"
 * value. The constructor reads all nine keys with throwing getters, so one missing key stops
 * parsing and prints the exception. That field and the later ones are left at 0 or null.
 */
package com.norvinia.doctor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求助时订单信息</br>
 * --类型为2时有
 */
public class Entity_TopicOrderInfo {
	private String doctor_name;    //医生昵称
	private int fee;    //花费菲米币数量
	/**
	 * Kept as the raw string from the JSON, not converted to a number or a date.
	 */
	private String pay_time;    //订单结束时间
	private int overall;    //医生综合评分
	private int effect;    //效果评分
	private int service;    //服务评分
	private int price;    //价格评分
	private int opacity;    //透明度评分
	private int facility;    //设施评分
	
	/**
	 * Ratings are stored as parsed ints with no range check, so whatever scale the response uses
	 * is kept as it is. For example, a response missing "price" keeps the scores before it, while
	 * price, opacity and facility stay 0.
	 */
	public Entity_TopicOrderInfo(String response) {
		try {
			JSONObject j = new JSONObject(response);
			this.doctor_name = j.getString("doctor_name");
			this.fee = j.getInt("fee");
			this.pay_time = j.getString("pay_time");
			this.overall = j.getInt("overall");
			this.effect = j.getInt("effect");
			this.service = j.getInt("service");
			this.price = j.getInt("price");
			this.opacity = j.getInt("opacity");
			this.facility = j.getInt("facility");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public int getOverall() {
		return overall;
	}

	public void setOverall(int overall) {
		this.overall = overall;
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

	@Override
	public String toString() {
		return "Entity_TopicOrderInfo [doctor_name=" + doctor_name + ", fee="
				+ fee + ", pay_time=" + pay_time + ", overall=" + overall
				+ ", effect=" + effect + ", service=" + service + ", price="
				+ price + ", opacity=" + opacity + ", facility=" + facility
				+ "]";
	}

	
	
	
}
