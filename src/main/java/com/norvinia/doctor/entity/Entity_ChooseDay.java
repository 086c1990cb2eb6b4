/*
 * Holds one day cell of the visiting calendar as given at construction; only type can change
 * later, through setType.
 */
package com.norvinia.doctor.entity;

/**
 * 出诊日历的一天
 */
public class Entity_ChooseDay {
	private String type;    //"1"出诊，"0"不出诊
	private String day;    //几号
	private String currentType;    //"outofdate"已过，"indate"可选

	public Entity_ChooseDay(String type, String day, String currentType) {
		this.type = type;
		this.day = day;
		this.currentType = currentType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDay() {
		return day;
	}

	public String getCurrentType() {
		return currentType;
	}
}
