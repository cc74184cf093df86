package com.pribefen.ybytv.utils;

import org.codehaus.jackson.map.ObjectMapper;

// Objects to JSON with Jackson's bean defaults (property names from the getters).
public class JsonHelper {
	private static JsonHelper instance;
	private ObjectMapper mapper = new ObjectMapper();

	public static synchronized JsonHelper getInstance() {
		if (instance == null)
			instance = new JsonHelper();
		return instance;
	}

	// "" when the object cannot be written
	public String Obj2Json(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			return "";
		}
	}
}
