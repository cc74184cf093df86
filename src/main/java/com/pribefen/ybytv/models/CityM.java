/*
 * A city entry: int id, name and an int pid, stored as given without any checks.
 */
package com.pribefen.ybytv.models;

public class CityM {
	private int id;
	private String name;
	private int pid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
