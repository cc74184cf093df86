/*
 * One blood sugar reading with a device address, a float value and a timing state code. The
 * constructor sets the inherited type to type_sugar (4).
 */
package com.pribefen.ybytv.models;

public class Bloodsugar extends BaseDataM{
	public static final String tab_name = "tab_Data_bloodsugar";
	public static final String f_deviceAddress="deviceAddress";
	public static final String f_data="data";
	public static final String f_state="_state";
	/**
	 * The state codes run from 1 to 8; a new object has state 0, which matches none of them, and
	 * setState accepts any int.
	 */
	public static final int state_zcq=1;
	public static final int state_zch=2;
	public static final int state_wucq=3;//午餐前
	public static final int state_wuch=4;//午餐后
	public static final int state_wacq=5;//晚餐前
	public static final int state_wach=6;//晚餐后
	public static final int state_sq=7;
	public static final int state_sh=8;
	private String deviceAddress;
	/**
	 * A float reading, so fractional values are kept as given.
	 */
	private float data;
	private int state;
	public Bloodsugar() {
		super();
		setType(BaseDataM.type_sugar);
	}
	public String getDeviceAddress() {
		return deviceAddress;
	}
	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}
	public float getData() {
		return data;
	}
	public void setData(float data) {
		this.data = data;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
