/*
 * Holds an id and a display name, both fixed at construction.
 */
package com.norvinia.doctor.picker;

/**
 * A province or city of area.json.
 */
public class Cityinfo {
	private String id;
	private String name;

	public Cityinfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
