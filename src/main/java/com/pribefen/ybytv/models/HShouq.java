/*
 * Links a user id to a favourite id and name with a DataTypes value, where 0 means none.
 * DoctorM.isHaveShouq counts an entry only when DataTypes is above 0. clone gives a field-by-field
 * copy.
 */
package com.pribefen.ybytv.models;

public class HShouq implements Cloneable {
	private int uid;
	private long fId;
	private String fName;
	/**
	 * 0-不收取
	 */
	private int DataTypes;

	/**
	 * Object.clone copies each field, and fName shares the same String. Because the class
	 * implements Cloneable, super.clone does not throw, so the empty catch and a null result are
	 * not reached.
	 */
	@Override
	public HShouq clone() {
		HShouq shouq = null;
		try {
			shouq = (HShouq) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return shouq;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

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

	public int getDataTypes() {
		return DataTypes;
	}

	public void setDataTypes(int DataTypes) {
		this.DataTypes = DataTypes;
	}

}
