/*
 * Carries one parsed result from a device API to its listener: a kind code, a success flag, an
 * optional error text and a map of named values, such as the reading array under key_pressure_now.
 */
package com.obrolix.pressure;

import java.util.HashMap;
import java.util.Map;

public class DataAdapter {
	public static final String key_pressure_now="key_pressure_now";
	public static final String key_pressure_cal="key_pressure_cal";
	public static final String key_pressure_finlsh="key_pressure_finlsh";
	public static final String key_pressure_deviceAddress="key_pressure_deviceAddress";
	public int what;
	public boolean isSuccess;
	public String errorMessage;
	/**
	 * Each instance starts with its own empty map; the last constructor replaces it with the
	 * caller's map, so passing null there leaves no map at all.
	 */
	public Map<String, Object> propertys=new HashMap<>();
	public DataAdapter(){
	}
	public DataAdapter(int what){
		this.what=what;
	}
	public DataAdapter(int what,boolean isSuccess){
		this.what=what;
		this.isSuccess=isSuccess;
	}
	public DataAdapter(int what,boolean isSuccess,String errorMessage){
		this.what=what;
		this.isSuccess=isSuccess;
		this.errorMessage=errorMessage;
	}
	public DataAdapter(int what,boolean isSuccess,Map<String, Object> propertys){
		this.what=what;
		this.isSuccess=isSuccess;
		this.propertys=propertys;
	}
}
