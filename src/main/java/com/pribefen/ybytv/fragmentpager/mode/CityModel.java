/*
 * Pairs an int city id with its name; both are stored and returned without checks.
 */
package com.pribefen.ybytv.fragmentpager.mode;

public class CityModel {
	private int cityId;
	private String cityName;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
