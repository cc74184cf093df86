/*
 * Holds one temperature reading as a float plus the address of the device it came from. The
 * constructor tags it as type 32 through BaseDataM.setType, and tab_name with the f_ constants
 * gives its table and columns.
 */
package com.pribefen.ybytv.models;

public class TemperatureM extends BaseDataM {

	public static final String tab_name = "tab_Data_Temperature";

	public static final String f_temperaturedata = "temperaturedata";
	public static final String f_deviceAddress = "deviceAddress";

	private float temperaturedata;
	private String deviceAddress;

	private static final long serialVersionUID = -1628570646576476363L;

	public TemperatureM() {
		super();
		setType(32);
	}

	public float getTemperaturedata() {
		return temperaturedata;
	}

	public void setTemperaturedata(float temperaturedata) {
		this.temperaturedata = temperaturedata;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	@Override
	public String toString() {
		// The text shows only the reading and address, none of the inherited fields.
		return "TemperatureM [temperaturedata=" + temperaturedata
				+ ", deviceAddress=" + deviceAddress + "]";
	}

}
