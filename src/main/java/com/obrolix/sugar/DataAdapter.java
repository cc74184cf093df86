/*
 * Carries one decoded result from a device driver to a BlesListener. It holds an integer kind
 * chosen by the caller, a success flag, an optional error text, and a map of named values keyed by
 * the key_sugar_* constants, such as the reading, its timestamp, the device address and the
 * finished flag.
 */
package com.obrolix.sugar;

import java.util.HashMap;
import java.util.Map;

public class DataAdapter {
	public static final String  key_sugar_now			= "key_sugar_now";
	public static final String  key_sugar_cal			= "key_sugar_cal";
	public static final String  key_sugar_deviceAddress			= "key_sugar_deviceAddress";
	/**
	 * 数据是否传输完毕
	 */
	public static final String  key_sugar_finlsh			= "key_sugar_finlsh";
	public DataAdapter(){
		
	}
	public DataAdapter(int what){
		this.what	=	what;
	}
	public DataAdapter(int what,boolean isSuccess){
		this.what		=	what;
		this.isSuccess	=	isSuccess;
	}
	public DataAdapter(int what,boolean isSuccess,String errorMessage){
		this.what			=	what;
		this.errorMessage	=	errorMessage;
		this.isSuccess		=	isSuccess;
	}
	
	/**
	 * Stores the given map itself in place of the default empty one, so a null argument leaves
	 * propertys null.
	 */
	public DataAdapter(int what,boolean isSuccess,Map<String, Object> propertys){
		this.what			=	what;
		this.propertys		=	propertys;
		this.isSuccess		=	isSuccess;
	}
	
	
	/**
	 * 唯一的类型int
	 * 这里客户端自定义
	 * 例如1为失败、2为成功
	 */
	public				int											what;
	
	/**
	 * 是否成功，当该标志为false时，errorMessage则记录了错误原因
	 */
	public				boolean										isSuccess;
	/**
	 * 操作错误原因
	 */
	public				String										errorMessage;
	/**
	 * 返回的结果集
	 */
	public Map<String, Object> propertys		= new HashMap<String, Object>();
}
