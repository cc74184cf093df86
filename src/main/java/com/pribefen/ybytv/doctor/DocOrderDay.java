/*
 * Holds one bookable day for the appointment screen: a Calendar date plus two per-day item lists.
 * ReservationConsultationActivity reads getDate for its date wheel, and it reads
 * getOrderDayItem2s, whose getTime text supplies the selectable times.
 */
package com.pribefen.ybytv.doctor;

import java.util.Calendar;
import java.util.List;

/**
 * 当天预约信息
 * 
 * 
 */
public class DocOrderDay {
	private Calendar date;
	private List<OrderDayItem> orderDayItems;
	private List<OrderDayItem2> orderDayItem2s;
	public Calendar getDate() {
		return date;
	}
	public void setDate(Calendar date) {
		this.date = date;
	}
	public List<OrderDayItem> getOrderDayItems() {
		return orderDayItems;
	}
	public void setOrderDayItems(List<OrderDayItem> orderDayItems) {
		this.orderDayItems = orderDayItems;
	}
	public List<OrderDayItem2> getOrderDayItem2s() {
		return orderDayItem2s;
	}
	public void setOrderDayItem2s(List<OrderDayItem2> orderDayItem2s) {
		this.orderDayItem2s = orderDayItem2s;
	}
}
