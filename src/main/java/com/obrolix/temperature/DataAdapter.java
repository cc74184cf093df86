/*
 * Carries one parsed result between a device API and its listener: a what code, a success flag, an
 * optional error message and a string-keyed property map that parsers fill with values such as
 * tw_key. Each constructor starts with a fresh HashMap.
 */
package com.obrolix.temperature;

import java.util.HashMap;
import java.util.Map;

public class DataAdapter {
	public int what;
	public boolean isSuccess;
	public String errorMessage;
	public final static String key_temperature_device_address = "key_temperature_device_address";
	/**
	 * 体温计类型 手环类型（true）或者 是额头类型（false）
	 */
	public static boolean isWear = false;
	/**
	 * key 温度度数(float)
	 */
	public final static String tw_key = "tw_key";

	public Map<String, Object> propertys;

	public DataAdapter() {
		propertys = new HashMap<String, Object>();
	}

	public DataAdapter(int what) {
		propertys = new HashMap<String, Object>();
		this.what = what;
	}

	public DataAdapter(int what, boolean isSuccess) {
		propertys = new HashMap<String, Object>();
		this.what = what;
		this.isSuccess = isSuccess;
	}

	public DataAdapter(int what, boolean isSuccess, String errorMessage) {
		propertys = new HashMap<String, Object>();
		this.what = what;
		this.isSuccess = isSuccess;
		this.errorMessage = errorMessage;
	}

	public DataAdapter(int what, boolean isSuccess, Map<String, Object> dd) {
		propertys = new HashMap<String, Object>();
		this.what = what;
		this.isSuccess = isSuccess;
		// Replaces the fresh map with the caller's, so changes through either reference are seen
		// by both; a null argument leaves propertys null.
		this.propertys = dd;
	}
}
