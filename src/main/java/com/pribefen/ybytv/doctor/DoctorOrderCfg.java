/*
 * Describes one configured appointment slot as month, day, hour and minute, with static helpers
 * that narrow a list of slots one level at a time. A caller picks a month from getMonth and passes
 * it to getDate, then passes month and day to getHour, and all three to getMinite. Each helper
 * returns the distinct matching values in first-seen order.
 */
package com.pribefen.ybytv.doctor;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生预约时间配置项（月、日、时、分）
 *
 */
public class DoctorOrderCfg {
	private int month;
	private int date;
	private int hour;
	private int minite;
	/**
	 * Repeats are dropped with a contains check on the result list. An empty input gives an empty
	 * list, and a null list throws on the for-each.
	 */
	public static  List<Integer> getMonth(List<DoctorOrderCfg> list){
		List<Integer> data=new ArrayList<Integer>();
		for(DoctorOrderCfg obj:list){
			if(!data.contains(obj.month)){
				data.add(obj.month);
			}
		}
		return data;
		
	}
	
	public static  List<Integer> getDate(List<DoctorOrderCfg> list,int Month){
		List<Integer> data=new ArrayList<Integer>();
		for(DoctorOrderCfg obj:list){
			if(obj.month==Month){
				if(!data.contains(obj.date)){
					data.add(obj.date);
				}
			}
		}
		return data;
		
	}
	
	public static  List<Integer> getHour(List<DoctorOrderCfg> list,int Month,int Date){
		List<Integer> data=new ArrayList<Integer>();
		for(DoctorOrderCfg obj:list){
			if(obj.month==Month&&obj.date==Date){
				if(!data.contains(obj.hour)){
					data.add(obj.hour);
				}
			}
		}
		return data;
		
	}
	
	public static  List<Integer> getMinite(List<DoctorOrderCfg> list,int Month,int Date,int Hour){
		List<Integer> data=new ArrayList<Integer>();
		for(DoctorOrderCfg obj:list){
			if(obj.month==Month&&obj.date==Date&&obj.hour==Hour){
				if(!data.contains(obj.minite)){
					data.add(obj.minite);
				}
			}
		}
		return data;
		
	}
	
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getMinite() {
		return minite;
	}
	public void setMinite(int minite) {
		this.minite = minite;
	}
}
