/*
 * Stores an id and a name as given, without checks.
 */
package com.pribefen.ybytv.models;

public class HostoryM {
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
