/*
 * Stores one family member linked to a user by uid, with a name, gender, birth date as text,
 * height and weight, plus constants naming its table and columns.
 */
package com.pribefen.ybytv.models;

import java.io.Serializable;

// Serializable: a member added elsewhere comes with the server's messages, which MyHTTPServer broadcasts.
public class UserFamily implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java derives one from the class members; adding or
	 * changing a member makes objects serialized before the change fail to read.
	 */
	public static final String tab_name = "tab_UserFamily";

	/**
	 * Unlike the other constants, this column name keeps the f_ prefix in its value, so it is
	 * "f_fId", not "fId".
	 */
	public static final String f_fId = "f_fId";
	public static final String f_uid = "uid";
	public static final String f_fName = "fName";
	public static final String f_Gender = "fGender";
	public static final String f_birth = "fBirth";
	public static final String f_Height = "fHeight";
	public static final String f_Weight = "fWeight";

	private long fId;

	private String fName;

	private int uid;

	private int fGender;

	/**
	 * Birth is kept as a String, so its format is whatever the caller writes.
	 */
	private String fBirth;

	private float fHeight;

	private float fWeight;

	public long getfId() {
		return fId;
	}

	public void setfId(long fId) {
		this.fId = fId;
	}

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getfGender() {
		return fGender;
	}

	public void setfGender(int fGender) {
		this.fGender = fGender;
	}

	public String getfBirth() {
		return fBirth;
	}

	public void setfBirth(String fBirth) {
		this.fBirth = fBirth;
	}

	public float getfHeight() {
		return fHeight;
	}

	public void setfHeight(float fHeight) {
		this.fHeight = fHeight;
	}

	public float getfWeight() {
		return fWeight;
	}

	public void setfWeight(float fWeight) {
		this.fWeight = fWeight;
	}
}
