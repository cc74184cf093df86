/*
 * Callback contract for weight device events: discovery, parsed data, numeric error codes and
 * connection results with the device.
 */
package com.obrolix.weight;

import com.pribefen.ybytv.models.MyBLEDevice;

public interface BlesListener {

	public static final int code_ble_enable = 1;// 错误代码-蓝牙未开启
	
	public void onFindBack(MyBLEDevice device); 

	public void onDataBack(DataAdapter data); 

	public void onError(int errorCode);
	public void onConnectBack(MyBLEDevice device, boolean isSucess);

}
