/*
 * Holds one time string, stored and returned without parsing.
 */
package com.pribefen.ybytv.doctor;

public class OrderDayItem2 {
	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
