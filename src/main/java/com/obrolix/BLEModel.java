package com.obrolix;

import java.io.Serializable;

// One entry of the device-model table in BlesConfig: id, measurement type, driver (IAPI) class, icon
// and the substring of the advertised BLE name that identifies the model. Travels inside USBLEDevice.
public class BLEModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int bleType;
	private Class<?> API;
	private int ico;
	private String info;
	private String name;
	private String url;
	private int bleVision;
	private String matching;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBleType() {
		return bleType;
	}

	public void setBleType(int bleType) {
		this.bleType = bleType;
	}

	public Class<?> getAPI() {
		return API;
	}

	public void setAPI(Class<?> API) {
		this.API = API;
	}

	public int getIco() {
		return ico;
	}

	public void setIco(int ico) {
		this.ico = ico;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBleVision(int bleVision) {
		this.bleVision = bleVision;
	}

	public String getMatching() {
		return matching;
	}

	public void setMatching(String matching) {
		this.matching = matching;
	}
}
