package com.pribefen.ybytv.utils;

import java.io.IOException;
import java.util.Calendar;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

// Writes a Calendar as the app's date-time text, "yyyy-MM-dd HH:mm:ss".
public class Jacson_Calendar extends JsonSerializer<Calendar> {
	@Override
	public void serialize(Calendar value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		jgen.writeString(TimeHelper.toDateTimeStr(value));
	}
}
