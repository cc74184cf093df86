/*
 * One Bluetooth device entry with an address, int type and model ids, a last-connect time and a
 * name, plus constants naming its table and columns. The constructor sets the inherited type to
 * type_device (11), a combined code for which getDataTypeName returns the empty string.
 */
package com.pribefen.ybytv.models;

public class MyBLEDevice extends BaseDataM {
	public static final String tab_name = "tab_Data_BLEDevice2";
	public static final String f_deviceAddress = "deviceAddress";
	public static final String f_type = "_type";
	public static final String f_model = "_model";
	public static final String f_lastConnectTime = "lastConnectTime";
	private String deviceAddress;
	/**
	 * typeId is separate from the inherited type: getType returns 11 from the constructor, while
	 * getTypeId returns this field, which defaults to 0.
	 */
	private int typeId;
	private int modelId;
	/**
	 * Defaults to 0 until set; no unit is applied here.
	 */
	private long lastConnectTime;
	/**
	 * name has no column constant, unlike the other fields.
	 */
	private String name;

	public MyBLEDevice() {
		super();
		setType(BaseDataM.type_device);
	}

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public long getLastConnectTime() {
		return lastConnectTime;
	}

	public void setLastConnectTime(long lastConnectTime) {
		this.lastConnectTime = lastConnectTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
