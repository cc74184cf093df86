/*
 * One blood pressure reading with a device address and three int values. The constructor sets the
 * inherited type to type_pressure (8), and the constants name the table and columns it is stored
 * in.
 */
package com.pribefen.ybytv.models;

public class BloodPressure extends BaseDataM {
	public static final String tab_name = "tab_Data_BloodPressure";
	public static final String f_deviceAddress = "deviceAddress";
	public static final String f_disdata = "disData";
	public static final String f_sysdata = "sysdData";
	public static final String f_herdata = "herData";
	private String deviceAddress;
	/**
	 * All three readings default to 0 until set, and no range is checked.
	 */
	private int sysdata;
	private int disdata;
	private int herdata;

	/**
	 * setType remains public, so a later call can still change the type fixed here.
	 */
	public BloodPressure() {
		super();
		setType(BaseDataM.type_pressure);
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public int getSysdata() {
		return sysdata;
	}

	public void setSysdata(int shrinkpressure) {
		this.sysdata = shrinkpressure;
	}

	public int getDisdata() {
		return disdata;
	}

	public void setDisdata(int relaxationpressure) {
		this.disdata = relaxationpressure;
	}

	public int getHerdata() {
		return herdata;
	}

	public void setHerdata(int herdata) {
		this.herdata = herdata;
	}

}
