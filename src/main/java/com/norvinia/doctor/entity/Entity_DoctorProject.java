/*
 * A plain holder filled through its setters rather than from JSON; flag starts false and is
 * changed as the item is chosen or cleared.
 */
package com.norvinia.doctor.entity;

/**
 * 擅长项目，选择界面逐项填写
 */
public class Entity_DoctorProject {
	private String des;    //项目名称
	private String category;    //所属部位
	private String pid;    //项目编号
	private boolean flag;    //是否选中

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
