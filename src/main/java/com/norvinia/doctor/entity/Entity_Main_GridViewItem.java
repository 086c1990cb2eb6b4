/*
 * Holds an int image id and a label string for one grid item, plus a state flag that starts false
 * because the constructor leaves it unset.
 */
package com.norvinia.doctor.entity;

public class Entity_Main_GridViewItem {
	private int imgid;
	private String tv;
	private boolean state;

	public Entity_Main_GridViewItem(int resImg, String resTv) {
		imgid = resImg;
		tv = resTv;
		
	}
	public int getImgid() {
		return imgid;
	}
	public void setImgid(int imgid) {
		this.imgid = imgid;
	}
	public String getTv() {
		return tv;
	}
	public void setTv(String tv) {
		this.tv = tv;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
	
	
	
}
