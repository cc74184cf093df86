/*
 * Pairs an int id with an int uid, stored and returned unchanged.
 */
package com.pribefen.ybytv.models;

public class UserMesM {
	private int id;
	private int uid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
