package com.obrolix.sugar;

import com.pribefen.ybytv.models.MyBLEDevice;

public interface BlesListener {
	
	public static final int code_ble_enable		=	1;

	
	/**
	 * 发现一个设备
	 * @param deviceMain
	 */
	public void onFindBack(MyBLEDevice deviceMain);
	
	/**
	 * 返回连接结果
	 * @param isSuccess
	 */
	public void onConnectBack(MyBLEDevice deviceMain,boolean isSuccess);
	
	
	/**
	 * 返回一个原始的数据
	 */
	public void onDataBack(DataAdapter adapter); 
	
	
	
	/**
	 * int code  错误编码
	 * 1.手机未开启蓝牙
	 */
	public void onError(int code);

}
