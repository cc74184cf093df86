/*
 * Holds one hour's seat status: the hour, how many people booked and how many are queueing, read
 * and written through plain getters and setters.
 */
package com.pribefen.ybytv.doctor;

/**
 * 坐席情况列表项
 * 
 */
public class OrderDayItem {
	// 时间（小时）
	private int hour;
	// 多少人预约
	private int peopleAll;
	// 多少人在排队
	private int peopleNow;
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getPeopleAll() {
		return peopleAll;
	}
	public void setPeopleAll(int peopleAll) {
		this.peopleAll = peopleAll;
	}
	public int getPeopleNow() {
		return peopleNow;
	}
	public void setPeopleNow(int peopleNow) {
		this.peopleNow = peopleNow;
	}
}
