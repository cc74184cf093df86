/*
 * Result holder for weight parsing: a success flag, a numeric what code, an optional error message
 * and a property map keyed by the key_weight constants. Each constructor fills a subset of these
 * fields.
 */
package com.obrolix.weight;

import java.util.HashMap;
import java.util.Map;

public class DataAdapter {
	public boolean isSuccess;
	public int what;
	public String errorMessage;
	/**
	 * Starts empty; the map constructor replaces it with the given map itself, so a null argument
	 * leaves it null.
	 */
	public Map<String, Object> propertys = new HashMap<String, Object>(); 

	public static final String key_weight_now = "key_weight_now";
	public static final String key_weight_cal = "key_weight_cal";
	public static final String key_weight_device_address = "key_weight_device_address";

	public DataAdapter() {
		super();
		
	}
	
	public DataAdapter(int what) {
		super();
		this.what = what;
	}
	
	public DataAdapter(int what,boolean isSuccess) {
		super();
		this.what = what;
		this.isSuccess = isSuccess;
	}
	
	public DataAdapter(int what,boolean isSuccess,String errorMessage) {
		super();
		this.what = what;
		this.isSuccess = isSuccess;
		this.errorMessage = errorMessage;
	}

	public DataAdapter(int what, boolean isSuccess, Map<String, Object> propertys) {
		super();
		this.what = what;
		this.isSuccess = isSuccess;
		this.propertys = propertys;
	}
	
}
